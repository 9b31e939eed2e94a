/*
 * Typed key-value storage kept in the "cs_preference_file" SharedPreferences file, or passed to
 * MMKVUtil when userMMKV is true. savePreference chooses the typed put from the runtime class of
 * the value and stores other Serializable objects as Base64 of Java serialization. getPreference
 * chooses the typed get from the runtime class of the default, so callers must pass a default of
 * the type that was saved. The protocol-state helpers use the key "protocol_check_state".
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * sharedprefrence工具
 *
 */
public class SharedPreferenceUtil {

  /**
   * Checked on every call; changing it switches the backing store without moving data already
   * written.
   */
  public static boolean userMMKV = false;

  /**
   * 保存配置数据
   *
   * @param context   context
   * @param key 键
   * @param value 值
   */
  public static void savePreference(final Context context, final String key, final Object value) {
    if(userMMKV){
      MMKVUtil.savePreference(context, key, value);
    } else {
      // A null value is ignored, leaving any earlier value in place.
      if (value == null)
        return;
      SharedPreferences sharedPreferences = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      // The boxed types and String are tested before Serializable because they are all
      // Serializable; moving that branch up would store them as Base64 blobs.
      if (value instanceof Integer) {
        editor.putInt(key, (Integer) value);
      } else if (value instanceof Long) {
        editor.putLong(key, (Long) value);
      } else if (value instanceof Float) {
        editor.putFloat(key, (Float) value);
      } else if (value instanceof Boolean) {
        editor.putBoolean(key, (Boolean) value);
      } else if (value instanceof String) {
        editor.putString(key, String.valueOf(value));
      } else if (value instanceof Serializable) {
        try {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          ObjectOutputStream oos = new ObjectOutputStream(baos);
          oos.writeObject(value);
          String string64 = new String(Base64.encode(baos.toByteArray()));
          System.out.println("SharedPreferenceUtil  key:" + key + " , string64:" + string64);
          editor.putString(key, string64);
        } catch (IOException e) {
          e.printStackTrace();
          // Serialization failures, for example a field that is not serializable, are rethrown as
          // IllegalArgumentException, so nothing is applied.
          throw new IllegalArgumentException("不能存储这种类型", e);
        }
      } else {
        throw new IllegalArgumentException("不能存储这种类型");
      }
      // apply() writes to memory at once and to disk in the background, so a crash right after may
      // lose the write.
      editor.apply();//编辑后提交
    }
  }


  /**
   * 获得设置信息
   *
   * @param context      context
   * @param key     键
   * @param defaultObj 默认值
   * @return 值
   */
  public static Object getPreference(Context context, String key, Object defaultObj) {
    if(userMMKV) {
      return MMKVUtil.getPreference(context, key, defaultObj);
    }else{
      SharedPreferences sharedPreferences = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
      // The default decides the getter, e.g. a key saved as Integer but read with a String default
      // makes SharedPreferences throw ClassCastException.
      if (defaultObj instanceof Integer) {
        return sharedPreferences.getInt(key, (Integer) defaultObj);
      } else if (defaultObj instanceof Long) {
        return sharedPreferences.getLong(key, (Long) defaultObj);
      } else if (defaultObj instanceof Float) {
        return sharedPreferences.getFloat(key, (Float) defaultObj);
      } else if (defaultObj instanceof Boolean) {
        return sharedPreferences.getBoolean(key, (Boolean) defaultObj);
      } else if (defaultObj instanceof String) {
        return sharedPreferences.getString(key, String.valueOf(defaultObj));
      } else if (defaultObj instanceof Serializable) {
        Object obj = defaultObj;
        try {
          String string64 = sharedPreferences.getString(key, "");
          // A missing key, or one stored as an empty string, returns the default without decoding.
          if (string64.equals("")) {
            return defaultObj;
          }
          //将base64的字符串解码成字节数组
          byte[] base64Bytes = Base64.decode(string64);
          ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
          ObjectInputStream ois = new ObjectInputStream(bais);
          obj = ois.readObject();
        } catch (Exception e) {
          // Any decode or class failure falls through and returns the default, because obj starts
          // as defaultObj.
          e.printStackTrace();
        }
        return obj;
      } else {
        // A null default also lands here, since null matches no instanceof test.
        throw new IllegalArgumentException("不能得到这种类型");
      }
    }
  }

  /**
   * @param context    context
   * @param settingKey 键
   * @return 是否包含该键值对
   */
  public static boolean contains(Context context, String settingKey) {
    if(userMMKV){
      return MMKVUtil.contains(context, settingKey);
    }else{
      return context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE).contains(settingKey);
    }

  }

  /**
   * 保存用户选择协议的状态 默认为false，未选择协议
   */

  public static void storeProtocolState(Context context, boolean state) {
    if (userMMKV) {
      MMKVUtil.storeProtocolState(context, state);
    } else {
      savePreference(context, "protocol_check_state", state);
    }
  }

  /**
   * 获取协议的状态
   */
  public static boolean getProtocolState(Context context) {
    if (userMMKV) {
      // This branch goes to MMKVUtil directly, bypassing getPreference.
      return (boolean) MMKVUtil.getPreference(context, "protocol_check_state", false);
    } else {
      return (boolean) getPreference(context, "protocol_check_state", false);
    }
  }
}

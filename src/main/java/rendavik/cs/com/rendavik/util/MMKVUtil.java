/*
 * Wraps the default MMKV instance as a typed key-value store. init must run first: savePreference
 * and getPreference log and fall back when kv is null, while the other methods use kv directly. On
 * the first init, init imports the old "myData" SharedPreferences into the MMKV instance
 * "cs_preference_file", clears them and records that with a flag. Values are stored by their
 * runtime type, and they are read back by the type of the default value passed in. Serializable
 * objects are stored as Base64 text of their Java serialization.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

public class MMKVUtil {
    private static final String TAG = MMKVUtil.class.getSimpleName();
    /**
     * Default MMKV instance; null until init runs.
     */
    private static MMKV kv;
    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Context context) {
        // MMKV has to be initialized before any instance is fetched, so this precedes defaultMMKV.
        MMKV.initialize(context);
        kv = MMKV.defaultMMKV();
        // Read after kv is assigned; otherwise getPreference would return the default false and
        // the import would run again. The flag lives in kv, so clearAll resets it and the import
        // runs on the next init.
        boolean sharedData2mmkv = (boolean) getPreference(context,"sharedData2mmkv",false);
        if(!sharedData2mmkv){
            // The data goes into the separate instance "cs_preference_file", not kv. commit clears
            // the old file synchronously before the flag is set.
            MMKV mmkv = MMKV.mmkvWithID("cs_preference_file");
            SharedPreferences sharedPreferences = context.getSharedPreferences("myData", Context.MODE_PRIVATE);
            mmkv.importFromSharedPreferences(sharedPreferences);
            sharedPreferences.edit().clear().commit();
            savePreference(context,"sharedData2mmkv",true);
        }
    }

    /**
     * 保存数据的方法，拿到数据保存数据的基本类型，然后根据类型调用不同的保存方法
     *
     * @param context
     * @param key
     * @param object
     */
    public static void savePreference(Context context, String key, Object object) {
        if (kv == null) {
            Log.e(TAG, "MMKVUtil 尚未初始化，请先初始化化后再使用");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "key is null");
            return;
        }
        if (object == null) {
            Log.e(TAG, "value is null");
            return;
        }

        // Branch order matters: String, the boxed numbers and byte[] are all Serializable, so they
        // must be checked before the Serializable branch to keep their native MMKV encoding.
        if (object instanceof String) {
            kv.encode(key, (String) object);
        } else if (object instanceof Integer) {
            kv.encode(key, (int) object);
        } else if (object instanceof Boolean) {
            kv.encode(key, (boolean) object);
        } else if (object instanceof Float) {
            kv.encode(key, (float) object);
        } else if (object instanceof Long) {
            kv.encode(key, (long) object);
        } else if (object instanceof Double) {
            kv.encode(key, (double) object);
        } else if (object instanceof byte[]) {
            kv.encode(key, (byte[]) object);
        } else if (object instanceof Serializable) {
            // Serialized with ObjectOutputStream and Base64-encoded; getPreference reverses this
            // when its default is a Serializable of another type. On IOException nothing is
            // stored.
            String string64 = "";
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(object);
                byte[] bytes = baos.toByteArray();
                string64 = new String(Base64.encode(bytes));
                System.out.println(TAG+" key:"+key+" , string64:"+string64);
                kv.encode(key, string64);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "  保存 " + key + " 的数据出错了： " + e.getMessage());

            }
        } else {
            // Stored as toString text, so it can only be read back with a String default.
            kv.encode(key, object.toString());
        }
    }

    /**
     * 读取数据的方法，根据默认值的类型调用不同的读取方法
     *
     * @param context
     * @param key
     * @param defaultObject
     */
    public static Object getPreference(Context context, String key, Object defaultObject) {
        if (kv == null) {
            Log.e(TAG, "MMKVUtil 尚未初始化，请先初始化化后再使用");
            return defaultObject;
        }
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "key is null");
            return defaultObject;
        }

        // The stored type is not checked; the default's type chooses the decoder, e.g. a false
        // default reads with decodeBool.
        if (defaultObject instanceof Integer) {
            return kv.decodeInt(key, (int) defaultObject);
        } else if (defaultObject instanceof Long) {
            return kv.decodeLong(key, (long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return kv.decodeFloat(key, (float) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return kv.decodeBool(key, (boolean) defaultObject);
        } else if (defaultObject instanceof String) {
            return kv.decodeString(key, String.valueOf(defaultObject));
        } else if (defaultObject instanceof Serializable) {
            Object serializableObj = defaultObject;
            try {
                // A missing or empty entry returns the default, and a decode failure also returns
                // it, because serializableObj starts as the default.
                String string64 = kv.decodeString(key, "");
                if (string64.equals("")) {
                    return defaultObject;
                }
                byte[] bytes = Base64.decode(string64);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                serializableObj = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return serializableObj;
        } else {
            // Reached for a null default, or for a default that is not Serializable.
            throw new IllegalArgumentException("不能得到这种类型");
        }
    }

    /**
     * remove指定的key
     *
     * @param key
     */
    public static void removeKey(String key) {
        // Requires init; kv is used without a null check.
        kv.removeValueForKey(key);
    }

    /**
     * 清除所有的数据
     */
    public static void clearAll() {
        // Also erases the migration flag, so the next init imports the old preferences again.
        kv.clearAll();
    }

    /**
     * 是否包含
     *
     * @param context
     * @return
     */
    public static boolean contains(Context context,String key){
        return kv.contains(key);
    }

    /**
     * 是否同意协议
     */
    public static void storeProtocolState (Context context,boolean state) {
        // Stored as a boolean under "protocol_check_state".
        savePreference(context,"protocol_check_state", state);
    }
    /**
     * 获取是否同意协议
     */
    public static boolean getProtocolState (Context context) {
        // false when the state was never stored.
        return (boolean) getPreference(context,"protocol_check_state",false);
    }


    /**
     * Read the boolean value for the key
     */
    public static Boolean decodeBoolean(String key) {
        // Missing keys give false here, and 0 in the numeric readers below.
        return kv.decodeBool(key, false);
    }

    /**
     * Read the byte array for the key
     */
    public static byte[] decodeBytes(String key) {
        return kv.decodeBytes(key);
    }

    /**
     * Read the double value for the key
     */
    public static Double decodeDouble(String key) {
        return kv.decodeDouble(key, 0);
    }

    /**
     * Read the float value for the key
     */
    public static Float decodeFloat(String key) {
        return kv.decodeFloat(key, 0);
    }

    /**
     * Read the int value for the key
     */
    public static Integer decodeInt(String key) {
        return kv.decodeInt(key, 0);
    }

    /**
     * Read the long value for the key
     */
    public static Long decodeLong(String key) {
        return kv.decodeLong(key, 0L);
    }

    /**
     * Read the Parcelable object for the key
     */
    public static Parcelable decodeParcelable(String key) {
        return kv.decodeParcelable(key, null);
    }

    /**
     * Read the String object for the key
     */
    public static String decodeString(String key) {
        return kv.decodeString(key, "");
    }

    /**
     * Read the Set<String> object for the key
     */
    public static Set<String> decodeStringSet(String key) {
        // A missing key returns an immutable empty set, so callers must copy it before adding to
        // it.
        return kv.decodeStringSet(key, Collections.<String>emptySet());
    }

    /**
     * Write the Parcelable object for the key
     */
    public static void encodeParcelable(String key, Parcelable obj) {
        kv.encode(key, obj);

    }

    /**
     * Write the Set<String> object for the key
     */
    public static void encodeSet(String key, Set<String> value) {
        kv.encode(key, value);
    }
}

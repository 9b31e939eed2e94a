/*
 * Splits the raw result on semicolons and keeps two of its brace-wrapped values; memo and any part
 * with an unknown prefix are skipped.
 */
package rendavik.cs.com.rendavik.beans;

/**
 * 支付宝支付结果，解析 resultStatus={..};result={..};memo={..} 格式的字符串
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus={")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result={")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text after key={ up to the last brace; e.g. resultStatus={9000} gives 9000. A
        // part with no closing brace makes lastIndexOf return -1 and substring throw.
        return content.substring(prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

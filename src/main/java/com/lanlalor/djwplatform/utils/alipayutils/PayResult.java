/*
 * Parses an Alipay payment answer made of ;-separated key={value} parts into resultStatus and
 * result. The memo part is ignored. Missing parts, or a null answer, leave both fields as "".
 */
package com.lanlalor.djwplatform.utils.alipayutils;

/**
 * Answer of an Alipay payment, "resultStatus={..};memo={..};result={..}", split into its parts.
 */
public class PayResult {

    private String resultStatus = "";
    private String result = "";

    public PayResult(String raw) {
        if (raw == null) {
            return;
        }
        // The split on ";" cuts any value that itself contains ';', so a value like that is lost.
        for (String part : raw.split(";")) {
            // resultStatus is tested first because it also starts with "result". Reversing the two
            // tests would store the status as the result.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part);
            } else if (part.startsWith("result")) {
                result = valueOf(part);
            }
        }
    }

    private static String valueOf(String part) {
        int start = part.indexOf("={");
        int end = part.lastIndexOf("}");
        // For "result={abc}", start is 6 and end is 11, so substring(8, 11) gives "abc". A part
        // without "={" or a closing brace gives "".
        return start < 0 || end < start ? "" : part.substring(start + 2, end);
    }

    /**
     * "9000" paid, "8000" being confirmed, anything else not paid.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

/*
 * Target type for Gson when XiaoMiLoginUtils parses a user profile response. Gson fills the public
 * fields by matching their names to JSON keys, so renaming a field stops it from being filled. The
 * nested Data holds the user fields. The login code reads only getData and the Data getters for
 * unionId, miliaoNick and miliaoIcon_120.
 */
package org.cocos2dx.login;

public class ResultData {

    public String result;

    /**
     * Stays null when the JSON has no data key.
     */
    public Data data;

    public String description;

    /**
     * Kept as a String, so Gson accepts a JSON string here and also converts a JSON number to its
     * text.
     */
    public String code;

    public void setResult(String result) {
        this.result = result;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    /**
     * Static so that Gson can create it without an enclosing ResultData instance.
     */
    static class Data {

        public String miliaoIcon_90;
        public String miliaoNick;
        public String miliaoIcon_75;
        public String miliaoIcon_320;
        /**
         * unionId, miliaoNick and miliaoIcon_120 are the three values passed on to
         * LoginHelper.loginCallback.
         */
        public String unionId;
        public String miliaoIcon_120;
        public String miliaoIcon_orig;
        public String miliaoIcon;

        public void setMiliaoIcon_90(String miliaoIcon_90) {
            this.miliaoIcon_90 = miliaoIcon_90;
        }

        public void setMiliaoNick(String miliaoNick) {
            this.miliaoNick = miliaoNick;
        }

        public void setMiliaoIcon_75(String miliaoIcon_75) {
            this.miliaoIcon_75 = miliaoIcon_75;
        }

        public void setMiliaoIcon_320(String miliaoIcon_320) {
            this.miliaoIcon_320 = miliaoIcon_320;
        }

        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }

        public void setMiliaoIcon_120(String miliaoIcon_120) {
            this.miliaoIcon_120 = miliaoIcon_120;
        }

        public void setMiliaoIcon_orig(String miliaoIcon_orig) {
            this.miliaoIcon_orig = miliaoIcon_orig;
        }

        public void setMiliaoIcon(String miliaoIcon) {
            this.miliaoIcon = miliaoIcon;
        }

        public String getMiliaoIcon_90() {
            return miliaoIcon_90;
        }

        public String getMiliaoNick() {
            return miliaoNick;
        }

        public String getMiliaoIcon_75() {
            return miliaoIcon_75;
        }

        public String getMiliaoIcon_320() {
            return miliaoIcon_320;
        }

        public String getUnionId() {
            return unionId;
        }

        public String getMiliaoIcon_120() {
            return miliaoIcon_120;
        }

        public String getMiliaoIcon_orig() {
            return miliaoIcon_orig;
        }

        public String getMiliaoIcon() {
            return miliaoIcon;
        }
    }
}

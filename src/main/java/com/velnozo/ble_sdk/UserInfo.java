/*
 * Mutable holder for the user profile: height, weight, target type and target value.
 * BLEUtil.getUserInfoWithByte fills it from device bytes, and getByteByUserInfo encodes it,
 * truncating height to an integer and weight to tenths.
 */
package com.velnozo.ble_sdk;

public class UserInfo {

    private float height;
    private float weight;
    private int targetType;
    /**
     * Held as a float but encoded as an int in 16 bits, so fractions are dropped.
     */
    private float targetValue;

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public float getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(float targetValue) {
        this.targetValue = targetValue;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "height=" + height +
                ", weight=" + weight +
                ", targetType=" + targetType +
                ", targetValue=" + targetValue +
                '}';
    }
}

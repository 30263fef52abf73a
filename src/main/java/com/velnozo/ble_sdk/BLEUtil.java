/*
 * Converts between raw Bluetooth byte arrays from the device and Sport, UserInfo and History
 * objects, using a device clock counted in seconds from 2000-01-01 00:00:00 in the default time
 * zone. Multi-byte fields are mostly little-endian and read with getIntLow; getIntHigh serves only
 * the system ID. History parsing keeps state between calls: getHistory and getStep share a
 * caller-owned long array holding the base time, elapsed hours, last hour, first-record flag, last
 * cumulative step and last end time. Packets must therefore be fed in arrival order with the same
 * array.
 */
package com.velnozo.ble_sdk;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BLEUtil {

    /**
     * Lowercase digits indexed by a nibble value 0 to 15.
     */
    private static final char[] hexArray = "0123456789abcdef".toCharArray();

    /**
     * Big-endian: {0x01, 0x02} gives 0x0102 = 258. With four bytes and the top bit set the int
     * comes out negative; an empty array gives 0.
     */
    public static int getIntHigh(byte b[]) {// high byte first
        int result = 0;
        for (int i = 0; i < b.length; i++) {
            result = result + ((b[i] & 0xff) << ((b.length - 1 - i) * 8));
        }
        return result;
    }

    /**
     * Little-endian: {0x01, 0x02} gives 0x0201 = 513. Masking with 0xff makes a byte of -1 add 255
     * rather than a sign-extended value.
     */
    public static int getIntLow(byte b[]) {// low byte first
        int result = 0;
        for (int i = 0; i < b.length; i++) {
            result = result + ((b[i] & 0xff) << (i * 8));
        }
        return result;
    }

    /**
     * Only the first two bytes count, as an unsigned value from 0 to 65535.
     */
    public static int getPMByByte(byte[] bt) {
        return getIntLow(new byte[]{bt[0], bt[1]});
    }

    /**
     * Needs at least 14 bytes; reads 16-bit fields at offsets 0, 4, 8 and 12. Distance and calorie
     * arrive in tenths, so raw 123 becomes 12.3.
     */
    public static Sport getSport(byte[] bytes) {
        int step = BLEUtil.getIntLow(new byte[]{bytes[0], bytes[1]});
        int time = BLEUtil.getIntLow(new byte[]{bytes[4], bytes[5]});
        float distance = BLEUtil.getIntLow(new byte[]{bytes[8], bytes[9]}) * 0.1f;
        float calorie = BLEUtil.getIntLow(new byte[]{bytes[12], bytes[13]}) * 0.1f;

        Sport sport = new Sport();
        sport.setStep(step);
        sport.setTime(time);
        sport.setDistance(distance);
        sport.setCalorie(calorie);
        return sport;
    }

    /**
     * Mirrors getByteByUserInfo's layout: height is the byte at 3, weight bytes 4-5 in tenths,
     * target type byte 8, target value bytes 9-10. Needs at least 11 bytes.
     */
    public static UserInfo getUserInfoWithByte(byte[] bytes) {
        int height = BLEUtil.getIntLow(new byte[]{bytes[3]});
        float weight = BLEUtil.getIntLow(new byte[]{bytes[4], bytes[5]}) * 0.1f;
        int targetType = BLEUtil.getIntLow(new byte[]{bytes[8]});
        int targetValue = BLEUtil.getIntLow(new byte[]{bytes[9], bytes[10]});

        UserInfo info = new UserInfo();
        info.setWeight(weight);
        info.setHeight(height);
        info.setTargetType(targetType);
        info.setTargetValue(targetValue);
        return info;
    }

    /**
     * Returns the current seconds since the 2000 epoch as four little-endian bytes; higher bits of
     * the long are dropped.
     */
    public static byte[] getDate() {
        Date d1 = null;
        try {
            d1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2000/01/01 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long intDate = (System.currentTimeMillis() - d1.getTime()) / 1000;
        byte[] b = new byte[]{(byte) intDate, (byte) (intDate >> 8), (byte) (intDate >> 16),
                (byte) (intDate >> 24),};

        return b;
    }

    /**
     * Packs the profile into 11 bytes: two little-endian words and a third cut to three bytes.
     * With height 170 and weight 70.0, weight becomes 700 and the derived value about 765 (1.7 *
     * 0.45 * 1000); height lands in byte 3, weight in 4-5, the derived value in 6-7, target type
     * in 8 and target value in 9-10.
     */
    public static byte[] getByteByUserInfo(UserInfo userinfo) {
        int height = (int) userinfo.getHeight();
        int weight = (int) (userinfo.getWeight() / 0.1);
        int step = (int) (height / 100f * 0.45f * 1000);
        int targetType = userinfo.getTargetType();
        int targetValue = (int) userinfo.getTargetValue();
        int sex = 0;

        int one = (height << 24) + 0x180000 + 0x100 + sex;
        int two = (step << 16) + weight;
        int three = (targetValue << 8) + targetType;
        // little-endian byte order
        byte[] b = new byte[]{(byte) one, (byte) (one >> 8), (byte) (one >> 16), (byte) (one >> 24),
                (byte) two, (byte) (two >> 8),
                (byte) (two >> 16), (byte) (two >> 24),
                (byte) three, (byte) (three >> 8), (byte) (three >> 16)};

        Log.d("", "set user info byte:" + bytesToHex(b));

        return b;
    }

    public static int getVersionWithByte(byte[] bt) {
        return getIntLow(new byte[]{bt[0], bt[1]});
    }

    /**
     * The low half is masked with 0xffffffffL so a negative int from getIntHigh does not
     * sign-extend into the high half.
     */
    public static long getSystemIDByByte(byte[] bt) {
        return ((long) getIntHigh(new byte[]{bt[0], bt[1], bt[2], bt[3]}) << 32)
                + (getIntHigh(new byte[]{bt[4], bt[5], bt[6], bt[7]}) & 0xffffffffL);
    }

    /**
     * Turns four little-endian bytes of seconds since the 2000 epoch into epoch milliseconds.
     */
    public static long getSystemDate(byte[] bytes) {
        Date d1 = null;
        try {
            d1 = new SimpleDateFormat("yyyy MM dd HH:mm:ss").parse("2000 01 01 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long date = getIntLow(new byte[]{bytes[0], bytes[1], bytes[2], bytes[3]}) * 1000L;
        long newDate = date + d1.getTime();
        // Dividing down to whole ten-minute blocks and multiplying back floors the time: 12:37:45
        // becomes 12:30:00.
        return newDate / 1000L / 60 / 10 * 60 * 10 * 1000;

    }

    /**
     * High nibble first: {0x0A, -1} gives "0aff".
     */
    public static String bytesToHex(byte[] bytes) {

        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Returns null for null or under 20 bytes and an empty list for the end marker. A packet
     * starting with four -16 bytes is a header whose bytes 4-7 hold the device time and 8-19 three
     * records; any other packet is read entirely as 4-byte records, so its length must be a
     * multiple of four. The array needs at least six slots.
     */
    public static List<History> getHistory(byte[] bytes, long[] startTimeAndIndex, float weight, float height) {

        List<History> mSteps = new ArrayList<>();

        if (bytes == null || bytes.length < 20)
            return null;

        if (isEnd(bytes))
            return mSteps;

        if (bytes[0] == -16 && bytes[1] == -16 && bytes[2] == -16 && bytes[3] == -16) {
            long time = BLEUtil.getSystemDate(new byte[]{bytes[4], bytes[5], bytes[6], bytes[7]});

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long baseTime = calendar.getTimeInMillis();
            // Slots 0 to 3 are reset to the hour-floored base, zero elapsed hours, the base hour
            // and a nonzero first-record flag; slots 4 and 5 carry over from earlier packets.
            startTimeAndIndex[0] = baseTime;
            startTimeAndIndex[1] = 0;
            startTimeAndIndex[2] = calendar.get(Calendar.HOUR_OF_DAY);
            startTimeAndIndex[3] = time;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
            Log.d("BLESdkManager", "开始时间:" + simpleDateFormat.format(time));

            byte[] item1 = new byte[]{bytes[8], bytes[9], bytes[10], bytes[11]};
            byte[] item2 = new byte[]{bytes[12], bytes[13], bytes[14], bytes[15]};
            byte[] item3 = new byte[]{bytes[16], bytes[17], bytes[18], bytes[19]};
            History step;
            step = getStep(item1, startTimeAndIndex, weight, height);
            if (step != null)
                addSteps(mSteps, step);
            step = getStep(item2, startTimeAndIndex, weight, height);
            if (step != null)
                addSteps(mSteps, step);
            step = getStep(item3, startTimeAndIndex, weight, height);
            if (step != null)
                addSteps(mSteps, step);
        } else {

            for (int i = 0; i < bytes.length; i = i + 4) {
                byte[] item = new byte[]{bytes[i], bytes[i + 1], bytes[i + 2], bytes[i + 3]};
                History step = getStep(item, startTimeAndIndex, weight, height);
                if (step != null) addSteps(mSteps, step);
            }
        }
        return mSteps;
    }

    /**
     * Needs at least four bytes.
     */
    public static boolean isEnd(byte[] bytes) {
        return (bytes[0] == -96 && bytes[1] == -96 && bytes[2] == -96 && bytes[3] == -96);
    }

    /**
     * A record is hour, minute and a little-endian 16-bit cumulative step count.
     */
    public static History getStep(byte[] bytes, long[] startTimeAndIndex, float weight, float height) {

        if (bytes[0] == 0 && bytes[1] == 0 && bytes[2] == 0 && bytes[3] == 0)
            return null;

        int hour = getIntLow(new byte[]{bytes[0]});
        int min = getIntLow(new byte[]{bytes[1]});
        int step = getIntLow(new byte[]{bytes[2], bytes[3]});
        // Wraps past midnight: last hour 23 and new hour 1 add (1 - 23 + 24) % 24 = 2.
        if (hour != startTimeAndIndex[2]) {
            startTimeAndIndex[1] += (hour - startTimeAndIndex[2] + 24) % 24;
            startTimeAndIndex[2] = hour;
        }
        // Steps are the difference from the previous count in slot 4; an unchanged count yields no
        // record, and a smaller one is treated as a reset and taken raw.
        int realStep = step - (int) startTimeAndIndex[4];
        if (realStep == 0) return null;
        startTimeAndIndex[4] = step;
        if (realStep < 0) realStep = step;
        // Base 08:00, one elapsed hour and minute 30 give 09:30.
        long time = startTimeAndIndex[0] + startTimeAndIndex[1] * 60L * 60L * 1000L + min * 60 * 1000;
        History stepObj = new History();
        stepObj.setHour(hour);
        stepObj.setMinute(min);
        // The first record after a header starts ten minutes before its end; later ones start at
        // the previous end in slot 5, so records tile without gaps.
        if (startTimeAndIndex[3] != 0) {
            stepObj.setStartTime(time - 10 * 60 * 1000);
            startTimeAndIndex[3] = 0;
        } else {
            stepObj.setStartTime(startTimeAndIndex[5]);
        }
        startTimeAndIndex[5] = time;
        stepObj.setEndTime(time);
        stepObj.setData(bytes);
        stepObj.setStep(realStep);
        stepObj.setDeviceStep(step);
        stepObj.setCalorie(getCalorie(realStep, height, weight));
        if (stepObj.getStartTime() < 1400000000) return null;

        Log.d("BLESdkManager", "步数数据:" + stepObj.toString());
        return stepObj;
    }

    /**
     * Merging sums only the step count; a null list is ignored.
     */
    public static void addSteps(List<History> steps, History step) {
        if (steps == null) return;
        if (steps.isEmpty()) {
            steps.add(step);
        } else {
            History lastStep = steps.get(steps.size() - 1);
            if (lastStep.getStartTime() == step.getStartTime() && lastStep.getEndTime() == step.getEndTime()) {
                lastStep.setStep(step.getStep() + lastStep.getStep());
            } else {
                steps.add(step);
            }
        }
    }

    /**
     * 1000 steps, height 170, weight 70 give 1000 * 170 * 70 * 607 / 1e8, about 72.2.
     */
    public static float getCalorie(int step, float height, float weight) {
        return step * height * weight * 607.0F / 1E08F;
    }
}

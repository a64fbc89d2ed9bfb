/*
 * Formats money amounts, rounds them and does arithmetic on them. The float helpers turn each
 * operand into its decimal string and then into a BigDecimal, so each result follows the printed
 * value of each float rather than its binary value before it is converted back to float. The
 * rounding helpers use DecimalFormat, with Locale.US symbols where the output is parsed back, so
 * the decimal separator is always a dot that Float.parseFloat and Double.parseDouble accept.
 * calculateProfit and calculateProfitDoub first round to four decimals and then cut the text to
 * two, finding the dot with the private indexOf.
 */
package com.game.sdk.utils;

import android.text.TextUtils;

import com.game.sdk.YTAppService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CommonUtil {

    /**
     * 数字最多保留两位小数
     *
     * @param proInt
     * @return
     */
    public static String formatTwoDecimals(double proInt) {
        // Uses the default locale's symbols and drops trailing zeros. For example, 2.5 formats as
        // "2.5" and 2.0 as "2".
        DecimalFormat df2 = new DecimalFormat("#.##");
        return df2.format(proInt);
    }

    public static float summation(float num1,float num2){
        BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(num1 +""));
        BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(num2 + ""));
        return bigDecimal1.add(bigDecimal2).floatValue();
    }

    public static float subtraction(float num1,float num2){
        BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(num1 + ""));
        BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(num2 + ""));
        return bigDecimal1.subtract(bigDecimal2).floatValue();
    }

    public static float multiply(float num1,float num2){
        BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(num1 + ""));
        BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(num2 + ""));

        return  bigDecimal1.multiply(bigDecimal2).floatValue();
    }

    public static float divide(float num1,float num2){
        BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(num1 + ""));
        BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(num2 + ""));
        // Keeps 10 decimal places with half-up rounding before narrowing to float; e.g. 1 divided
        // by 3 becomes 0.3333333333. A zero divisor makes BigDecimal throw ArithmeticException.
        return bigDecimal1.divide(bigDecimal2, 10, RoundingMode.HALF_UP).floatValue();
    }

    // 保留两位小数 四舍五入
    public static float calaulateProfit(float profit) {
        // Rounds with DecimalFormat's default rounding mode. "#.00" prints 0.5 as ".50", which
        // parseFloat still reads, and 3.5 becomes "3.50" and then 3.5f. If formatting or parsing
        // throws, the method returns 0f.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)); // 精确到两位小数点

        String formatted = "";// 格式化后的金额
        float profitFinal = 0f;
        try {
            formatted = df.format(profit); // 格式化后的金额 保留两位小数点 四舍五入
            profitFinal = Float.parseFloat(formatted);
        } catch (Exception e) {
            Logger.msg("处理金额出错" + profit);
        }
       return profitFinal;
    }

    public static float calaulateProfitLogged(float profit) {
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)); // 精确到两位小数点

        String formatted = "";// 格式化后的金额
        float profitFinal = 0f;

        try {

            formatted = df.format(profit); // 格式化后的金额 保留两位小数点 四舍五入

            profitFinal = Float.parseFloat(formatted);

        } catch (Exception e) {
            // Same rounding as calaulateProfit, but on failure it also appends the input and
            // exception details to the service log before returning 0f.
            YTAppService.appendLog("金额四舍五入 = "+profit+"方法异常 = "+e.getCause()+"MSG = " + e.getMessage());
            Logger.msg("处理金额出错"+profit);
        }

       return profitFinal;

    }

    // 先格式化为四位小数, 再截取两位小数
    public static String calculateProfit(double profit) {
        // "#.0000" leaves no digit before the dot for values under one. For example, 0.5 formats
        // as ".5000", which the check below turns into "0.5000".
        DecimalFormat df = new DecimalFormat("#.0000", DecimalFormatSymbols.getInstance(Locale.US)); // 精确到四位小数点

        String money = df.format( profit);    //四舍五入 xx.xxxx

        if(".".equals(money.substring(0,1))){
            money = "0" + money;
        }

        int m = indexOf(money, ".");    //取index  类似:1.9098   index=1

        // Keeps the dot and two digits after it, so the text is cut, not rounded again. For
        // example, 1.23456 becomes "1.2346" after formatting, the dot is at index 1, and
        // substring(0, 4) gives "1.23".
        money = money.substring(0, m + 3);    // 截取两位小数

        return money;
    }

    public static double calculateProfitDoub(double profit) {

        DecimalFormat df = new DecimalFormat("#.0000", DecimalFormatSymbols.getInstance(Locale.US)); // 精确到四位小数点
        String money = df.format( profit);    //四舍五入 xx.xxxx
        if(".".equals(money.substring(0,1))){
            money = "0" + money;
        }
        int m = indexOf(money, ".");    //取index  类似:1.9098   index=1
        // Same steps as calculateProfit, then parsed to a double; 0.00 is returned only when the
        // string is empty.
        if(!TextUtils.isEmpty(money)){
            money = money.substring(0, m + 3);    // 截取两位小数
            if(!TextUtils.isEmpty(money)){
                return Double.parseDouble(money);
            }
        }

        return 0.00;
    }

    // 保留整数
    public static double calaulateProfitInt(float profit) {
        // "#" rounds to a whole number with no grouping. For example, 2.4f gives "2", which is
        // returned as 2.0 through the int parse.
        DecimalFormat df = new DecimalFormat("#"); // 精确到整数位
        String formatted = df.format(profit);    //四舍五入 xx.xx                          转换 xx

        return Integer.parseInt(formatted);
    }

    /**
     * 得到第二个字符串在第一个字符串中的位置
     *
     * @param all
     * @param str
     * @return
     */
    private static int indexOf(String all, String str) {
        // Tries each start position from 0 up to all.length() - str.length() - 1 and compares
        // characters until one differs. It returns the first start where every character of str
        // matched, or -1 when none did.
        for (int i = 0; i < all.length() - str.length(); i++) {
            int j = 0;
            for (j = 0; j < str.length(); j++) {
                if (all.charAt(i + j) == str.charAt(j)) {
                    continue;
                } else {
                    break;
                }
            }
            if (j == str.length()) {
                return i;
            }
        }
        return -1;
    }
}

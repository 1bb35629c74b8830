/*
 * Turns a string of decimal digits into a four-character code. Each character is parsed as one
 * digit, and four fixed tables then map every digit to another digit. For each table the code adds
 * digit plus mapped digit over the whole string, adds 31 and keeps the remainder mod 9. The result
 * is therefore always four characters, each 0 to 8, in table order one to four. The method keeps
 * no state between calls.
 */
package com.brabebex.util;

public class QDCardNumUtil
{
    /**
     * A null argument throws NullPointerException at length(), and any character that parseInt
     * cannot read as a digit, such as a letter, space or sign, throws NumberFormatException. An
     * empty string leaves every sum at 31, and 31 % 9 = 4, so it returns "4444".
     */
    public static String cardNum(String qDIntCardNum)
    {
        int[] num = new int[qDIntCardNum.length()];
        for (int i = 0; i < qDIntCardNum.length(); i++)
        {
            // Appending "" turns the char into a one-character String so that parseInt can read
            // it.
            num[i] = Integer.parseInt(qDIntCardNum.charAt(i) + "");
        }
        int sum1 = 0;
        int[] map1 = new int[num.length];
        int sum2 = 0;
        int[] map2 = new int[num.length];
        int sum3 = 0;
        int[] map3 = new int[num.length];
        int sum4 = 0;
        int[] map4 = new int[num.length];
        // 求map1值
        for (int i = 0; i < num.length; i++)
        {
            // Each of the four tables is a permutation, mapping the digits 0–9 to ten distinct
            // digits. The default branches are never reached, because every parsed value is 0 to
            // 9.
            switch (num[i])
            {
                case 0:
                    map1[i] = 5;
                    break;
                case 1:
                    map1[i] = 6;
                    break;
                case 2:
                    map1[i] = 8;
                    break;
                case 3:
                    map1[i] = 1;
                    break;
                case 4:
                    map1[i] = 0;
                    break;
                case 5:
                    map1[i] = 2;
                    break;
                case 6:
                    map1[i] = 3;
                    break;
                case 7:
                    map1[i] = 7;
                    break;
                case 8:
                    map1[i] = 9;
                    break;
                case 9:
                    map1[i] = 4;
                    break;
                default:
                    break;
            }
        }
        // 求map2值
        for (int i = 0; i < num.length; i++)
        {
            switch (num[i])
            {
                case 0:
                    map2[i] = 4;
                    break;
                case 1:
                    map2[i] = 8;
                    break;
                case 2:
                    map2[i] = 1;
                    break;
                case 3:
                    map2[i] = 3;
                    break;
                case 4:
                    map2[i] = 7;
                    break;
                case 5:
                    map2[i] = 2;
                    break;
                case 6:
                    map2[i] = 5;
                    break;
                case 7:
                    map2[i] = 9;
                    break;
                case 8:
                    map2[i] = 0;
                    break;
                case 9:
                    map2[i] = 6;
                    break;
                default:
                    break;
            }
        }
        // 求map3值
        for (int i = 0; i < num.length; i++)
        {
            switch (num[i])
            {
                case 0:
                    map3[i] = 1;
                    break;
                case 1:
                    map3[i] = 7;
                    break;
                case 2:
                    map3[i] = 2;
                    break;
                case 3:
                    map3[i] = 6;
                    break;
                case 4:
                    map3[i] = 8;
                    break;
                case 5:
                    map3[i] = 5;
                    break;
                case 6:
                    map3[i] = 9;
                    break;
                case 7:
                    map3[i] = 3;
                    break;
                case 8:
                    map3[i] = 4;
                    break;
                case 9:
                    map3[i] = 0;
                    break;
                default:
                    break;
            }
        }
        // 求map4值
        for (int i = 0; i < num.length; i++)
        {
            switch (num[i])
            {
                case 0:
                    map4[i] = 7;
                    break;
                case 1:
                    map4[i] = 9;
                    break;
                case 2:
                    map4[i] = 0;
                    break;
                case 3:
                    map4[i] = 3;
                    break;
                case 4:
                    map4[i] = 1;
                    break;
                case 5:
                    map4[i] = 2;
                    break;
                case 6:
                    map4[i] = 6;
                    break;
                case 7:
                    map4[i] = 8;
                    break;

                case 8:
                    map4[i] = 4;
                    break;
                case 9:
                    map4[i] = 5;
                    break;
                default:
                    break;
            }
        }
        // 求四位数
        for (int i = 0; i < num.length; i++)
        {
            // Worked example for "12": table one maps 1 to 6 and 2 to 8, so the sum is (1+6)+(2+8)
            // = 17; adding 31 gives 48, and 48 % 9 = 3.
            sum1 = sum1 + (num[i] + map1[i]);
        }
        sum1 = sum1 + 31;
        // The sums are never negative, so the remainder is 0 to 8 and every check value is a
        // single character.
        int check1 = sum1 % 9;

        for (int i = 0; i < num.length; i++)
        {
            sum2 = sum2 + (num[i] + map2[i]);
        }
        sum2 = sum2 + 31;
        int check2 = sum2 % 9;

        for (int i = 0; i < num.length; i++)
        {
            sum3 = sum3 + (num[i] + map3[i]);
        }
        sum3 = sum3 + 31;
        int check3 = sum3 % 9;

        for (int i = 0; i < num.length; i++)
        {
            sum4 = sum4 + (num[i] + map4[i]);
        }
        sum4 = sum4 + 31;
        int check4 = sum4 % 9;

        // Continuing "12": tables two, three and four each give 12, and 12 + 31 = 43, so each
        // gives 43 % 9 = 7 and the method returns "3777".
        return (check1 + "") + (check2 + "") + (check3 + "") + (check4 + "");
    }
}

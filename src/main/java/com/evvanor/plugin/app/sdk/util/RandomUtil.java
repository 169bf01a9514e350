/*
 * Builds 10-character random strings from lowercase letters and digits, or from digits only. It
 * also offers two string transforms: sampling every seventh character of a fourfold repeat, and
 * reversal. All methods are static and keep no state.
 */
package com.evvanor.plugin.app.sdk.util;

import java.util.Random;

/**
 * 生成10位小写字母和数字任意组合的字符串或10位数字字符串
 */
public class RandomUtil {

	/**
	 * 生成10位小写字母和数字任意组合的字符串
	 * 
	 * @return
	 */
	public static String randomAlphanumeric() {
		String value;
		// 定义一个空字符串用来组合随机数和字母
		String randomCode = "";
		// 定义一个变量用来存储产生的随机数
		int num;
		// 定义一个变量,设置随机数的长度
		int max_num = 10;
		// 定义一个变量用来循环
		int i = 0;
		try {
			// The 36 characters are the ten digits and 26 letters, each once. nextInt picks any
			// index with equal chance, so the shuffled order does not matter.
			char base[] = { '0', 'a', 'q', '1', 'b', 's', '2', 'r', 'c', '3',
					't', 'd', '4', 'u', 'e', '5', 'g', 'v', '6', 'f', 'p',
					'7', 'h', 'w', '8', 'o', 'x', '9', 'i', 'j', 'k', 'l',
					'm', 'n', 'y', 'z' };
			System.out.println("数字长度:" + base.length);
			// 实例化一个对象
			Random random = new Random();
			// 执行循环,循环10次
			while (i < max_num) {
				// nextInt(36) returns 0 to 35, so every index is in range.
				num = random.nextInt(base.length);
				// 将取出的字符传入用来组合的String中
				randomCode = randomCode + base[num];
				// 循环自增
				i++;
			}
			value = randomCode;
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 生成10位数字组成的字符串
	 * 
	 * @return
	 */
	public static String randomDigits() {

		// 定义一个变量用来存储产生的随机数
		int num;
		// 定义一个空字符串用来组合随机数
		String randomCode = "";

		for (int i = 0; i < 10; i++) // 输出10个随机数
		{

			// Math.random times 10 truncates to 0 to 9. Digits are appended as text, so leading
			// zeros are kept.
			num = (int) (Math.random() * 10);
			randomCode += num;

		}

		return randomCode;
	}

	/**
	 * 将字符串重复4次后每隔7位取一个字符，组合成最多16位的字符串
	 * 
	 * @param pValue
	 * @return
	 */
	public static String sampleEverySeventhChar(String pValue) {
		String value;

		String mMd5Check = pValue;
		try {
			// 连接字符串
			mMd5Check = mMd5Check + mMd5Check + mMd5Check + mMd5Check;

			String result = new String();

			int max_num = mMd5Check.length();

			int i = 0;
			// Stops at 16 characters or when the index passes the end; empty input returns an
			// empty string.
			while (i <= (max_num - 1) && result.length() < 16) {
				// 将取出的字符传入用来组合的String中
				result = result + mMd5Check.charAt(i);
				i += 7;
			}
			value = result;
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 返回字符串的逆序
	 * 
	 * @param pValue
	 * @return
	 */
	public static String reverseString(String pValue) {
		String value = null;
		try {
			String result = new String();

			// A null input throws here and the catch returns null; "abc" gives "cba".
			int max_num = pValue.length();

			int i = 0;

			while (i < max_num) {

				result = result + pValue.charAt(max_num - 1 - i);
				i++;

			}
			value = result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return value;
	}
}

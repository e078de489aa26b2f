/*
 * Converts non-negative ints to and from base-52 strings, most significant digit first, with
 * digits a–z for 0–25 and A–Z for 26–51.
 */
package br.com.garvirix.util;

/**
 * Contem os metodos para codificar e decodificar IDs do aplicativo
 */
public class Base52 {
	public static String base52_encode(int num){
		String result = ""; 
		while(num >= 52) {
			int r = num % 52;	
			result = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(r, r+1) + result; 
			num /= 52;
		} 
		result = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(num,num+1) + result; 
		return result;
	}
	
	public static int base52_decode(String id){ 
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"; 
		int result = 0;
		for(int i=0; i<id.length();i++){
			int value = chars.indexOf(id.substring(i,i+1));
			// Each character's index is multiplied by 52 raised to its distance from the end, so
			// "ba" gives 1·52 + 0 = 52, matching what base52_encode(52) returns.
			int num = value * (int)Math.pow(52,id.length()-(i+1));
			result  += num;
		}
		return result;
	}
}

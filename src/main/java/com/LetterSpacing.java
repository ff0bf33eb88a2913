/*
 * Implements ILetterSpacing with a calc that returns 0 for every input; main is empty.
 */
package com;

import com.ixbeto.report4.usermodel.ILetterSpacing;

public class LetterSpacing implements ILetterSpacing{

	public static void main(String[] args){
		
	}

	@Override
	public int calc(int index, String text, int spacing, int length) {
		return 0;
	}
	

}

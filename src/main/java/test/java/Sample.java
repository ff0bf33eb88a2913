/*
 * A JUnit 4 test that only prints a message, plus a main method that scores one hard-coded answer
 * against a key and prints the result.
 */
package test.java;

import org.junit.Test;

public class Sample {

    @Test
    public void testString() {
        System.out.println("hello maven!");
    }

    public static void main(String[] args){
		String examAnswer = "B"; 
		String sysAnswer = "BC";
		String type = "1";
		int score = 4;
		int returnScore = 0; 
		// Type "1" gives half marks when every answer letter is in the key; "B" against "BC"
		// prints 4 / 2 = 2.
		if("1".equals(type)){
			if(!examAnswer.equals(sysAnswer)){
				boolean isWrong = false;
				for (int i = 0; i < examAnswer.length(); i++) {
					String tempStr = examAnswer.substring(i,(i+1));
					if(sysAnswer.indexOf(tempStr) == -1){ // 如果有错
						isWrong = true;
						break;
					}
				}
				if(isWrong){ // 有错选
					returnScore = 0;
				}else{ // 部分对
					// Integer division, so an odd score such as 5 gives 2.
					returnScore = score / 2;
				}
			} else { // 全对
				returnScore = score;
			}
		} 
		else {
			// For other types, only an answer equal to the key scores.
			if(examAnswer.equals(sysAnswer)){
				returnScore = score;
			}
			else {
				returnScore = 0;
			}
		}
		// Needed because an empty answer skips the loop and would otherwise earn half marks.
		if("".equals(examAnswer)){ // 如果未作答
			returnScore = 0;
		}
		System.out.println(returnScore);
	}
}

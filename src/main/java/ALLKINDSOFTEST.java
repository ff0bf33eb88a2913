/**
 * Calls a method with an empty body from main, so running it has no effect.
 */
public class ALLKINDSOFTEST {

	
	public static void main(String[] args) {
		emptyMethod();
		
	}
	//空方法
	private static void emptyMethod(){
		
	}

}

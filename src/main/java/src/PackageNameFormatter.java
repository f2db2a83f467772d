package src;

// breaking down long string to multiple lines
public class PackageNameFormatter {
	
	/**
	 * Breaks only after a '.' once the current line holds at least lineLen characters; the last
	 * line takes the rest. Unused result slots stay null.
	 */
	public static String[] formatPackageName(String s, int lineLen, int lineNum) {
		int maxLen = lineLen*lineNum;
		String[] result = new String[lineNum];
		if (s.length()>maxLen){
			// For maxLen 32, this keeps 15 leading and 14 trailing characters around "...", for 32
			// in total.
			String s1 = s.substring(0, maxLen/2-1);
			String s2 = s.substring(s.length()-maxLen/2+2, s.length());
			s = s1+"..."+s2;
		}
		
		int pos = 0;
		String temp = "";
		int next = lineLen;
		for (int i=0; i < s.length(); i++){
			temp += s.charAt(i);
			
			if (i!=0 && s.charAt(i)=='.' && i>=next-1 && pos<lineNum-1){
				result[pos] = temp;
				pos++;
				temp = "";
				next = i+lineLen;
			} else if (i==s.length()-1){
				result[pos] = temp;
			}
		}
		return result;
	}
	public static void main(String args[]){
		//offline test
		
		String s = "org.apache.axis.wsdl.symbolTable.setTypeReferences";
		
		System.out.println(s);
		System.out.println();
		
		String[] result = formatPackageName(s, 16, 2);
		for (int i=0;i<result.length;i++){
			System.out.println(result[i]);
		}
	}


}

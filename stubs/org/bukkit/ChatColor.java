// Stand-in for Bukkit's ChatColor: the colours Main names and the '&' code translation.
package org.bukkit;

public enum ChatColor {
	DARK_GRAY('8'), GOLD('6'), GRAY('7');
	public static final char COLOR_CHAR='\u00A7';
	private final char code;
	ChatColor(char code){this.code=code;}
	public String toString(){return ""+COLOR_CHAR+code;}
	public static String translateAlternateColorCodes(char alt, String text){
		char[] c=text.toCharArray();
		for(int i=0;i<c.length-1;i++){
			if(c[i]==alt&&"0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(c[i+1])>-1){c[i]=COLOR_CHAR;c[i+1]=Character.toLowerCase(c[i+1]);}
		}
		return new String(c);
	}
	/**
	 * Strips lowercase codes only; Bukkit's pattern ignores case.
	 */
	public static String stripColor(String text){return text.replaceAll(COLOR_CHAR+"[0-9a-fk-or]","");}
}

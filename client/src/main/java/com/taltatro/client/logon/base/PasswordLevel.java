/*
 * Rates password strength as the number of character classes used (digits, upper case, lower case,
 * anything else), or 0 when the password is shorter than the strategy's minimum length.
 */
package com.taltatro.client.logon.base;

import com.taltatro.client.framework.systemConfig.object.PasswordStrategyObject;

public class PasswordLevel {
     public static int charMode(char sChar) {
         if (sChar >= '0' && sChar <= '9') {
        	 return 1;
         }
         if (sChar >= 'A' && sChar <= 'Z') {
        	 return 2;
         }
         if (sChar >= 'a' && sChar <= 'z') {
        	 return 4;
         }
         return 8;
     }
     
     public static  int bitTotal( int num) {
         int modes = 0;
         for( int i= 0; i<4; i++) {
             if ((num & 1) > 0) {
            	 modes++;
             }
             num >>>= 1;
         }
         return modes;
     }
     
     /**
      * Example: with minimum length 5, "Abc12" ORs 2, 4, 4, 1, 1 into 7, and bitTotal(7) gives 3,
      * while "abc" gives 0. The object must be a PasswordStrategyObject or the cast throws.
      */
     public static int checkStrong( String sPW,Object object ) {
         if ( sPW.length() < ((PasswordStrategyObject)object).getPasswordLen()) {
        	 return 0;
         }
         int Modes = 0;
         for ( int i = 0; i < sPW.length(); i++) {
              Modes |= charMode(sPW.charAt(i));
         }
         return bitTotal(Modes);
    
     }
}

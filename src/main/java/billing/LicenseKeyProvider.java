/*
 * Builds the public key for purchase signature checks by joining eight segments, each made from a
 * literal by rotate or swapCase. The returned text depends only on each helper's second argument;
 * the first is stored in the static key field, which debugLogKey writes to the debug log when it
 * is not empty.
 */
package billing;

import android.util.Log;

import app.cytetec.StringUtils;

public class LicenseKeyProvider{
	/**
	 * Holds the first argument of the most recent helper call; null until getPublicKey runs.
	 */
	private static String key;
	
	/**
	 * The key is rebuilt on every call; nothing is cached.
	 */
	public static String getPublicKey(){
        
        String k = "";
        
        k += rotate("H99a06q8KlXOent94XUm3xMVLHO15QPoRW3ViGOnVLUH1g8TM", "Q8AMIIBCgKCAQEAnlB+IMIIBIjANBgkqhkiG9w0BAQEFAAOCA", 20);
        
        k += swapCase("RKxtbstuVUQU2yvx05HO34mv0xOfRJS1JXmHwUbJmAq17f2Xz", "RE9VaA2Pp+4HZJgUaatTe1AsAsgcymEbAsMrpTENBRkS9sYC9");

        k += rotate("vji36w3QH2wryjyGuRnoyQ3O846pXxXeFbEauMm9GBNfAkLmB", "u4GYqqbBLeUeIXwf1VpCCQVbo2biBC3XgnVcubM0m8tG5LWoG", 20);
        
        k += swapCase("Zp7ENqef9tyR0LGIePxTrUmSQTlHfSaks0lQZsCFYB0D007am", "bQuGzlCor6hHSkgGDLfV7PKVG6xmnEPEsK/RTP7WTwmydlQ5W");

        k += rotate("thjmJerLU4rXmaOGgY7QmQwYYj5RutEyxyOIKvnMbQoENPmJ0", "s2rlr9ge+7/ydvHoRMUAyz+Y91VQhq+UVZ+D9A2Kb4OBC2BRp", 20);
        
        k += swapCase("wsnsaV9HS4NvDJHW7A1ToZV5GNtT9UgEl7B6sUOIzR2Ng3QfI", "gfGB3Ttlilup272KDICwcXtOTwc8YUKvNAV0IgOfgsChYMP+I");

        k += rotate("zQ4V4WQ4oUK7GcNtCNn9fi3FqZBF6e1Bgeqnu6oBmf1aKJA4Y", "4stgbjx+S2iFu1nrL+xzluVhU2rAOh4nSU5bok2DbCNJW8WhZ", 20);
        
        k += swapCase("h7eJGRsjHOQhJaqEnICAbprOWjkZQnijUl2Yr1yjwtgX2AyXm", "7YJIKmj95oTkLXQE9eQkO/5yxLDsM1j+e3DbM8BCpbLpdgdti");

        return k;

	}
	
	public static void debugLogKey(){
		if( StringUtils.isEmpty(key) == false){
			Log.d("XYZ", key);
		}
	}

    // moves the first index characters of destination to its end
    private static String rotate( String source, String destination, int index){
        // Example: destination "abcdef" with index 2 gives "cdefab"; an index larger than the
        // length throws StringIndexOutOfBoundsException.
        key = source;
        String left = destination.substring(0,index);
        String right = destination.substring(index);
        return right + left;
    }

    // swaps the case of ASCII letters in destination
    private static String swapCase(String source, String destination){
        key = source;
        // Uses the platform default charset; only ASCII letters change, shifted by the gap of 32
        // between the cases, so "aB+1" becomes "Ab+1".
        byte[] b = destination.getBytes();
        for( int i = 0; i< b.length; i++){
            if(b[i] >= 'A' && b[i] <= 'Z'){
                int c = b[i];
                c += 32;
                b[i] = (byte)c;
            }else if( b[i] >= 'a' && b[i] <= 'z'){
                int c = b[i];
                c -= 32;
                b[i] = (byte)c;
            }
        }
        return new String(b);
    }
}

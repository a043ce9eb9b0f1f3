/*
 * Hashes strings into hex text and decrypts DES ciphertext into strings. hash splits its input
 * into single-character strings and scatters them with permute into a 200-slot array. It rebuilds
 * a string from that array, then digests the bytes of the original input with MessageDigest and
 * hex-encodes them through the two toHex helpers, which read the shared hexDigits table. decrypt
 * cuts a 128-character key from its map argument, hands it to desDecrypt, and turns the plain
 * bytes into a String. The constant table is the only shared state, and every method except
 * decrypt is static, so no call order is needed.
 */
package com.selvarel.des;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Holds no instance fields; decrypt is the only method that needs an instance, and it reads
 * nothing from it.
 */
public class DesCipherUtil
{
    /**
     * Lookup table indexed by a 4-bit value from 0 to 15; toHex(byte) reads one entry per
     * half-byte, so the table must keep exactly 16 entries or the lookups will go out of bounds.
     */
    private static final String hexDigits[] = {
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""
    };
    
    /**
     * Maps one byte to two table entries, high half first. Example: byte -1 becomes i = 255,
     * giving n_1 = 15 and n_2 = 15; byte 42 gives n_1 = 2 and n_2 = 10.
     */
    private static String toHex(byte b) 
    {
        int i = b;

        // Java bytes are signed, -128 to 127; adding 256 moves negative values into 128 to 255, so
        // the division and remainder below always stay within 0 to 15.
        if (i < 0) {
            i += 256;
        }

        // Integer division by 16 takes the high four bits and the remainder takes the low four,
        // for any i from 0 to 255.
        int n_1 = i / 16;
        int n_2 = i % 16;
        
        // The high entry comes first, so the byte order of the input is kept in the output text.
        return hexDigits[n_1] + hexDigits[n_2];
    }

    /**
     * Concatenates the pair of entries for each byte in array order; a zero-length array gives a
     * zero-length result, and a null array throws NullPointerException at bytes.length.
     */
    private static String toHex(byte[] bytes) 
    {

        StringBuffer result = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {  
        	result.append(toHex(bytes[i])); 
        } 

        return result.toString();
    }
    
    /**
     * A null raw throws NullPointerException at the split call. When the digest algorithm is
     * found, the result is the hex form of the digest of raw's own bytes; the permuted string raw2
     * is returned only when getInstance fails.
     */
    public static String hash(String raw)
    {
        // Splitting on this regex yields one String per character of raw, so corrupt starts with
        // one element per character.
        String[] corrupt = raw.split("");
        
        // After this call corrupt always has exactly 200 entries whatever the input length, so the
        // loop below, which reads up to index 199, stays in bounds.
        corrupt = permute(corrupt);
        
        String raw2 = "";
        
        // Starts at 1, so slot 0, which permute fills with token 199, is never read; raw2 gets at
        // most 199 pieces.
        for(int i =1; i < 200; i++)
        {
        	// != compares references, not contents. Every padding slot holds the single space
        	// literal that permute wrote, so those slots fail this test and are left out of raw2.
        	if(corrupt[i] != " ")
        	{
        	    // Each += builds a new String, so up to 199 short strings are created on the way.
        	    raw2 += corrupt[i];
        	}
        }
        
        // Declared before the try so that both the normal path and the catch path reach the return
        // with a value.
        String cipher = null;
        
        try 
        {
        	// Sets a fallback: if getInstance below throws NoSuchAlgorithmException, the catch
        	// only prints the trace and this copy of raw2 is what the method returns.
        	cipher = new String(raw2);
            // getInstance throws NoSuchAlgorithmException when no installed provider offers the
            // named algorithm; that is the only checked exception this try catches.
            MessageDigest algorithm = MessageDigest.getInstance("");
            
            // getBytes uses the platform default charset, so the same raw can digest to different
            // bytes on machines with different defaults; digest also resets the MessageDigest
            // after finishing.
            byte[] digestedBytes = algorithm.digest(raw.getBytes());
            
            // Replaces the fallback with the hex text; its length depends on the digest size and
            // on the lengths of the table entries.
            cipher = toHex(digestedBytes); 
           
        } 
        catch (NoSuchAlgorithmException e)
        {
            // Prints the trace and continues, so the method still returns normally, with cipher
            // holding the raw2 copy.
            e.printStackTrace();
        }
        
        // Not null whenever the method returns normally: it holds either the hex digest or the
        // raw2 copy.
        return cipher;
    } 
    
    /**
     * Swallows decryption failures: any exception thrown by desDecrypt or by the String conversion
     * is printed, and the initial value of de is returned instead of plain text.
     */
    public String decrypt(byte[] raw, String map)
    {
        // String.valueOf turns a null map into the text null instead of throwing. substring(0,
        // 128) throws StringIndexOutOfBoundsException when the built string is shorter than 128
        // characters; this line sits outside the try, so that exception reaches the caller rather
        // than being printed.
        String key = (new StringBuilder(String.valueOf(map))).append("").toString().substring(0, 128);
        
        String de = "";
        try 
        {
            // desDecrypt reads only the first 8 bytes of key.getBytes(), so of the 128 characters
            // only the leading ones change the result.
            byte[] digested = desDecrypt(raw, key);

            // Decodes the plain bytes with the platform default charset, so the text depends on
            // the machine's default encoding.
            de = new String(digested);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } 
        
        return de;
    }
    
    /**
     * Builds a DES key from the first 8 bytes of key's default-charset encoding and decrypts the
     * whole array in one doFinal call. DESKeySpec throws InvalidKeyException when fewer than 8
     * bytes are present, and doFinal throws when the input does not fit the cipher, for example a
     * length or padding that does not match; every exception goes to the caller.
     */
    public static byte[] desDecrypt(byte[] encrypted, String key) throws Exception 
    {
        // A new SecureRandom is made on each call and handed to init below; nothing else in this
        // method uses it.
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        
        // The factory turns the raw key spec into a SecretKey object that Cipher.init accepts.
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        
        // Only the algorithm name is given, so the mode and padding are the provider's defaults;
        // data encrypted with a different mode or padding will not decrypt here.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);
        
        // doFinal processes the whole input at once and returns only the plain bytes.
        return cipher.doFinal(encrypted);
    }
    
    // Scatters the first 200 tokens into fixed slots of a 200-slot array padded with spaces.
    public static String[] permute(String[] tokens)
    {
        // Fixed at 200 slots whatever the input length, which is what lets hash read indexes 1 to
        // 199 without checking bounds.
        String[] transpose = new String[200];
        
        // Every slot starts as the same single space literal; slots that no token reaches keep it,
        // and hash relies on that shared reference when it filters.
        for(int j = 0; j < transpose.length; j++)
        {
            transpose[j] = " ";
        }
        
        // Each branch sends one input index to a fixed slot. Checked over all 200 branches,
        // indexes 0 to 199 land on 200 different slots, so no token overwrites another. Tokens at
        // index 200 and beyond match no branch and are dropped, an input shorter than 200 leaves
        // the rest of the slots padded, and a null tokens array throws at tokens.length.
        for(int i =0; i<tokens.length; i++)
        {
            if(i == 0)
            {
                // Slots follow runs with a step of -45: indexes 0 to 3 go to 173, 128, 83 and 38,
                // and index 4 starts a new run at 168. Each run covers one remainder modulo 45,
                // with four or five slots, which is why all of slots 0 to 199 get used.
                transpose[173] = tokens[0];
            }
            if(i == 1)
            {
                transpose[128] = tokens[1];
            }
            if(i == 2)
            {
                transpose[83] = tokens[2];
            }
            if(i == 3)
            {
                transpose[38] = tokens[3];
            }
            if(i == 4)
            {
                transpose[168] = tokens[4];
            }
            if(i == 5)
            {
                transpose[123] = tokens[5];
            }
            if(i == 6)
            {
                transpose[78] = tokens[6];
            }
            if(i == 7)
            {
                transpose[33] = tokens[7];
            }
            if(i == 8)
            {
                // A run can have five slots when its remainder is below 20: indexes 8 to 12 go to
                // 193, 148, 103, 58 and 13.
                transpose[193] = tokens[8];
            }
            if(i == 9)
            {
                transpose[148] = tokens[9];
            }
            if(i == 10)
            {
                transpose[103] = tokens[10];
            }
            if(i == 11)
            {
                transpose[58] = tokens[11];
            }
            if(i == 12)
            {
                transpose[13] = tokens[12];
            }
            if(i == 13)
            {
                transpose[179] = tokens[13];
            }
            if(i == 14)
            {
                transpose[134] = tokens[14];
            }
            if(i == 15)
            {
                transpose[89] = tokens[15];
            }
            if(i == 16)
            {
                transpose[44] = tokens[16];
            }
            if(i == 17)
            {
                transpose[178] = tokens[17];
            }
            if(i == 18)
            {
                transpose[133] = tokens[18];
            }
            if(i == 19)
            {
                transpose[88] = tokens[19];
            }
            if(i == 20)
            {
                transpose[43] = tokens[20];
            }
            if(i == 21)
            {
                transpose[191] = tokens[21];
            }
            if(i == 22)
            {
                transpose[146] = tokens[22];
            }
            if(i == 23)
            {
                transpose[101] = tokens[23];
            }
            if(i == 24)
            {
                transpose[56] = tokens[24];
            }
            if(i == 25)
            {
                transpose[11] = tokens[25];
            }
            if(i == 26)
            {
                transpose[176] = tokens[26];
            }
            if(i == 27)
            {
                transpose[131] = tokens[27];
            }
            if(i == 28)
            {
                transpose[86] = tokens[28];
            }
            if(i == 29)
            {
                transpose[41] = tokens[29];
            }
            if(i == 30)
            {
                transpose[190] = tokens[30];
            }
            if(i == 31)
            {
                transpose[145] = tokens[31];
            }
            if(i == 32)
            {
                transpose[100] = tokens[32];
            }
            if(i == 33)
            {
                transpose[55] = tokens[33];
            }
            if(i == 34)
            {
                transpose[10] = tokens[34];
            }
            if(i == 35)
            {
                transpose[192] = tokens[35];
            }
            if(i == 36)
            {
                transpose[147] = tokens[36];
            }
            if(i == 37)
            {
                transpose[102] = tokens[37];
            }
            if(i == 38)
            {
                transpose[57] = tokens[38];
            }
            if(i == 39)
            {
                transpose[12] = tokens[39];
            }
            if(i == 40)
            {
                transpose[166] = tokens[40];
            }
            if(i == 41)
            {
                transpose[121] = tokens[41];
            }
            if(i == 42)
            {
                transpose[76] = tokens[42];
            }
            if(i == 43)
            {
                transpose[31] = tokens[43];
            }
            if(i == 44)
            {
                transpose[155] = tokens[44];
            }
            if(i == 45)
            {
                transpose[110] = tokens[45];
            }
            if(i == 46)
            {
                transpose[65] = tokens[46];
            }
            if(i == 47)
            {
                transpose[20] = tokens[47];
            }
            if(i == 48)
            {
                transpose[177] = tokens[48];
            }
            if(i == 49)
            {
                transpose[132] = tokens[49];
            }
            if(i == 50)
            {
                transpose[87] = tokens[50];
            }
            if(i == 51)
            {
                transpose[42] = tokens[51];
            }
            if(i == 52)
            {
                transpose[196] = tokens[52];
            }
            if(i == 53)
            {
                transpose[151] = tokens[53];
            }
            if(i == 54)
            {
                transpose[106] = tokens[54];
            }
            if(i == 55)
            {
                transpose[61] = tokens[55];
            }
            if(i == 56)
            {
                transpose[16] = tokens[56];
            }
            if(i == 57)
            {
                transpose[189] = tokens[57];
            }
            if(i == 58)
            {
                transpose[144] = tokens[58];
            }
            if(i == 59)
            {
                transpose[99] = tokens[59];
            }
            if(i == 60)
            {
                transpose[54] = tokens[60];
            }
            if(i == 61)
            {
                transpose[9] = tokens[61];
            }
            if(i == 62)
            {
                transpose[162] = tokens[62];
            }
            if(i == 63)
            {
                transpose[117] = tokens[63];
            }
            if(i == 64)
            {
                transpose[72] = tokens[64];
            }
            if(i == 65)
            {
                transpose[27] = tokens[65];
            }
            if(i == 66)
            {
                transpose[161] = tokens[66];
            }
            if(i == 67)
            {
                transpose[116] = tokens[67];
            }
            if(i == 68)
            {
                transpose[71] = tokens[68];
            }
            if(i == 69)
            {
                transpose[26] = tokens[69];
            }
            if(i == 70)
            {
                transpose[160] = tokens[70];
            }
            if(i == 71)
            {
                transpose[115] = tokens[71];
            }
            if(i == 72)
            {
                transpose[70] = tokens[72];
            }
            if(i == 73)
            {
                transpose[25] = tokens[73];
            }
            if(i == 74)
            {
                transpose[156] = tokens[74];
            }
            if(i == 75)
            {
                transpose[111] = tokens[75];
            }
            if(i == 76)
            {
                transpose[66] = tokens[76];
            }
            if(i == 77)
            {
                transpose[21] = tokens[77];
            }
            if(i == 78)
            {
                transpose[159] = tokens[78];
            }
            if(i == 79)
            {
                transpose[114] = tokens[79];
            }
            if(i == 80)
            {
                transpose[69] = tokens[80];
            }
            if(i == 81)
            {
                transpose[24] = tokens[81];
            }
            if(i == 82)
            {
                transpose[175] = tokens[82];
            }
            if(i == 83)
            {
                transpose[130] = tokens[83];
            }
            if(i == 84)
            {
                transpose[85] = tokens[84];
            }
            if(i == 85)
            {
                transpose[40] = tokens[85];
            }
            if(i == 86)
            {
                transpose[182] = tokens[86];
            }
            if(i == 87)
            {
                transpose[137] = tokens[87];
            }
            if(i == 88)
            {
                transpose[92] = tokens[88];
            }
            if(i == 89)
            {
                transpose[47] = tokens[89];
            }
            if(i == 90)
            {
                transpose[2] = tokens[90];
            }
            if(i == 91)
            {
                transpose[183] = tokens[91];
            }
            if(i == 92)
            {
                transpose[138] = tokens[92];
            }
            if(i == 93)
            {
                // Index 93 stays in place, as do indexes 98 and 181; every other index moves.
                transpose[93] = tokens[93];
            }
            if(i == 94)
            {
                transpose[48] = tokens[94];
            }
            if(i == 95)
            {
                transpose[3] = tokens[95];
            }
            if(i == 96)
            {
                transpose[188] = tokens[96];
            }
            if(i == 97)
            {
                transpose[143] = tokens[97];
            }
            if(i == 98)
            {
                transpose[98] = tokens[98];
            }
            if(i == 99)
            {
                transpose[53] = tokens[99];
            }
            if(i == 100)
            {
                transpose[8] = tokens[100];
            }
            if(i == 101)
            {
                transpose[170] = tokens[101];
            }
            if(i == 102)
            {
                transpose[125] = tokens[102];
            }
            if(i == 103)
            {
                transpose[80] = tokens[103];
            }
            if(i == 104)
            {
                transpose[35] = tokens[104];
            }
            if(i == 105)
            {
                transpose[198] = tokens[105];
            }
            if(i == 106)
            {
                transpose[153] = tokens[106];
            }
            if(i == 107)
            {
                transpose[108] = tokens[107];
            }
            if(i == 108)
            {
                transpose[63] = tokens[108];
            }
            if(i == 109)
            {
                transpose[18] = tokens[109];
            }
            if(i == 110)
            {
                transpose[165] = tokens[110];
            }
            if(i == 111)
            {
                transpose[120] = tokens[111];
            }
            if(i == 112)
            {
                transpose[75] = tokens[112];
            }
            if(i == 113)
            {
                transpose[30] = tokens[113];
            }
            if(i == 114)
            {
                transpose[197] = tokens[114];
            }
            if(i == 115)
            {
                transpose[152] = tokens[115];
            }
            if(i == 116)
            {
                transpose[107] = tokens[116];
            }
            if(i == 117)
            {
                transpose[62] = tokens[117];
            }
            if(i == 118)
            {
                transpose[17] = tokens[118];
            }
            if(i == 119)
            {
                transpose[163] = tokens[119];
            }
            if(i == 120)
            {
                transpose[118] = tokens[120];
            }
            if(i == 121)
            {
                transpose[73] = tokens[121];
            }
            if(i == 122)
            {
                transpose[28] = tokens[122];
            }
            if(i == 123)
            {
                transpose[174] = tokens[123];
            }
            if(i == 124)
            {
                transpose[129] = tokens[124];
            }
            if(i == 125)
            {
                transpose[84] = tokens[125];
            }
            if(i == 126)
            {
                transpose[39] = tokens[126];
            }
            if(i == 127)
            {
                transpose[194] = tokens[127];
            }
            if(i == 128)
            {
                transpose[149] = tokens[128];
            }
            if(i == 129)
            {
                transpose[104] = tokens[129];
            }
            if(i == 130)
            {
                transpose[59] = tokens[130];
            }
            if(i == 131)
            {
                transpose[14] = tokens[131];
            }
            if(i == 132)
            {
                transpose[199] = tokens[132];
            }
            if(i == 133)
            {
                transpose[154] = tokens[133];
            }
            if(i == 134)
            {
                transpose[109] = tokens[134];
            }
            if(i == 135)
            {
                transpose[64] = tokens[135];
            }
            if(i == 136)
            {
                transpose[19] = tokens[136];
            }
            if(i == 137)
            {
                transpose[167] = tokens[137];
            }
            if(i == 138)
            {
                transpose[122] = tokens[138];
            }
            if(i == 139)
            {
                transpose[77] = tokens[139];
            }
            if(i == 140)
            {
                transpose[32] = tokens[140];
            }
            if(i == 141)
            {
                transpose[186] = tokens[141];
            }
            if(i == 142)
            {
                transpose[141] = tokens[142];
            }
            if(i == 143)
            {
                transpose[96] = tokens[143];
            }
            if(i == 144)
            {
                transpose[51] = tokens[144];
            }
            if(i == 145)
            {
                transpose[6] = tokens[145];
            }
            if(i == 146)
            {
                transpose[171] = tokens[146];
            }
            if(i == 147)
            {
                transpose[126] = tokens[147];
            }
            if(i == 148)
            {
                transpose[81] = tokens[148];
            }
            if(i == 149)
            {
                transpose[36] = tokens[149];
            }
            if(i == 150)
            {
                transpose[169] = tokens[150];
            }
            if(i == 151)
            {
                transpose[124] = tokens[151];
            }
            if(i == 152)
            {
                transpose[79] = tokens[152];
            }
            if(i == 153)
            {
                transpose[34] = tokens[153];
            }
            if(i == 154)
            {
                transpose[184] = tokens[154];
            }
            if(i == 155)
            {
                transpose[139] = tokens[155];
            }
            if(i == 156)
            {
                transpose[94] = tokens[156];
            }
            if(i == 157)
            {
                transpose[49] = tokens[157];
            }
            if(i == 158)
            {
                transpose[4] = tokens[158];
            }
            if(i == 159)
            {
                transpose[172] = tokens[159];
            }
            if(i == 160)
            {
                transpose[127] = tokens[160];
            }
            if(i == 161)
            {
                transpose[82] = tokens[161];
            }
            if(i == 162)
            {
                transpose[37] = tokens[162];
            }
            if(i == 163)
            {
                transpose[185] = tokens[163];
            }
            if(i == 164)
            {
                transpose[140] = tokens[164];
            }
            if(i == 165)
            {
                transpose[95] = tokens[165];
            }
            if(i == 166)
            {
                transpose[50] = tokens[166];
            }
            if(i == 167)
            {
                transpose[5] = tokens[167];
            }
            if(i == 168)
            {
                transpose[157] = tokens[168];
            }
            if(i == 169)
            {
                transpose[112] = tokens[169];
            }
            if(i == 170)
            {
                transpose[67] = tokens[170];
            }
            if(i == 171)
            {
                transpose[22] = tokens[171];
            }
            if(i == 172)
            {
                transpose[158] = tokens[172];
            }
            if(i == 173)
            {
                transpose[113] = tokens[173];
            }
            if(i == 174)
            {
                transpose[68] = tokens[174];
            }
            if(i == 175)
            {
                transpose[23] = tokens[175];
            }
            if(i == 176)
            {
                transpose[195] = tokens[176];
            }
            if(i == 177)
            {
                transpose[150] = tokens[177];
            }
            if(i == 178)
            {
                transpose[105] = tokens[178];
            }
            if(i == 179)
            {
                transpose[60] = tokens[179];
            }
            if(i == 180)
            {
                transpose[15] = tokens[180];
            }
            if(i == 181)
            {
                transpose[181] = tokens[181];
            }
            if(i == 182)
            {
                transpose[136] = tokens[182];
            }
            if(i == 183)
            {
                transpose[91] = tokens[183];
            }
            if(i == 184)
            {
                transpose[46] = tokens[184];
            }
            if(i == 185)
            {
                transpose[1] = tokens[185];
            }
            if(i == 186)
            {
                transpose[187] = tokens[186];
            }
            if(i == 187)
            {
                transpose[142] = tokens[187];
            }
            if(i == 188)
            {
                transpose[97] = tokens[188];
            }
            if(i == 189)
            {
                transpose[52] = tokens[189];
            }
            if(i == 190)
            {
                transpose[7] = tokens[190];
            }
            if(i == 191)
            {
                transpose[164] = tokens[191];
            }
            if(i == 192)
            {
                transpose[119] = tokens[192];
            }
            if(i == 193)
            {
                transpose[74] = tokens[193];
            }
            if(i == 194)
            {
                transpose[29] = tokens[194];
            }
            if(i == 195)
            {
                transpose[180] = tokens[195];
            }
            if(i == 196)
            {
                transpose[135] = tokens[196];
            }
            if(i == 197)
            {
                transpose[90] = tokens[197];
            }
            if(i == 198)
            {
                transpose[45] = tokens[198];
            }
            if(i == 199)
            {
                // The last mapped index lands on slot 0, the one slot hash never reads.
                transpose[0] = tokens[199];
            }              
           
        }
        
        // Always 200 entries; an entry is null only if tokens held a null within its first 200
        // places.
        return transpose;
    }
}

/*
 * Checks DesCipherUtil.decrypt against plain JCE DES: text sealed with the first 128 characters of
 * a 140-character key comes back whole.
 */
package com.selvarel.des;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipherUtilTest {
	@Test
	public void decryptUsesTheFirst128CharactersOfTheKeyAndFailsSoftly() throws Exception {
		char[] chars = new char[140];
		Arrays.fill(chars, 'k');
		String key = new String(chars);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.substring(0, 128).getBytes())));
		byte[] sealed = cipher.doFinal("uid=1&token=t".getBytes());
		assertEquals("uid=1&token=t", new DesCipherUtil().decrypt(sealed, key));
		// Three bytes are not a whole DES block, so decryption fails and decrypt returns an empty
		// string instead of throwing.
		assertEquals("", new DesCipherUtil().decrypt(new byte[] { 1, 2, 3 }, key));
	}
}

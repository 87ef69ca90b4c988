/*
 * Round-trips text through the RSA and AES block formats and through Tea, using fresh RSA pairs
 * and AES keys. It checks that a block with one byte changed, in its payload or in its leading
 * signature part, reads back as null. A last test pins HexUtil's case and empty-string behaviour.
 */
package com.obmevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obmevo.yjh.common.util.AESUtil;

import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/** Both packages' CipherUtil and Tea: com.obmevo.util and com.obmevo.yjh.common.util. */
public class CryptoTest {

    /**
     * Mixes ASCII, punctuation and Chinese characters so the round trips cover non-ASCII text.
     */
    private static final String TEXT = "com.obmevo.serverside.*,2116/12/31 设备";

    /** A 1024-bit pair as Base64 strings broken into lines, as the given keys are: [public, private]. */
    private static String[] keyPair() throws Exception {
        // Each call makes a fresh pair, so the server and client keys differ; the regex puts a
        // newline after every 64 characters.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        return new String[]{
                Base64Util.encode(pair.getPublic().getEncoded()).replaceAll("(.{64})", "$1\n"),
                Base64Util.encode(pair.getPrivate().getEncoded()).replaceAll("(.{64})", "$1\n")};
    }

    /** The last byte of the block, in the part after the signature, changed. */
    private static String tampered(String hex) {
        // Replaces the final two hex digits with "00", or with "01" when they already are "00", so
        // the byte always changes.
        return hex.substring(0, hex.length() - 2) + (hex.endsWith("00") ? "01" : "00");
    }

    /** The first byte of the block, in the signature, changed. */
    private static String signatureTampered(String hex) {
        return (hex.startsWith("00") ? "01" : "00") + hex.substring(2);
    }

    @Test
    public void rsaBlocksReadBackThroughTheMatchingKeysAndAChangedByteOrSignatureReadsAsNull() throws Exception {
        String[] server = keyPair();
        String[] client = keyPair();

        // Made with the server public key and client private key, then read with the client public
        // and server private keys.
        String block = CipherUtil.makeRSABlock(TEXT, server[0], client[1]);
        assertEquals(TEXT, CipherUtil.getDataFromRSA(block, client[0], server[1]));
        assertNull(CipherUtil.getDataFromRSA(tampered(block), client[0], server[1]));

        String common = com.obmevo.yjh.common.util.CipherUtil.makeRSABlock(TEXT, server[0], client[1]);
        assertEquals(TEXT, com.obmevo.yjh.common.util.CipherUtil.getDataFromRSA(common, client[0], server[1]));
        assertNull(com.obmevo.yjh.common.util.CipherUtil.getDataFromRSA(tampered(common), client[0], server[1]));
        assertNull(CipherUtil.getDataFromRSA(signatureTampered(block), client[0], server[1]));
        assertNull(com.obmevo.yjh.common.util.CipherUtil.getDataFromRSA(signatureTampered(common), client[0], server[1]));
    }

    @Test
    public void aesBlocksReadBackAndAChangedByteOrSignatureReadsAsNull() {
        String key = AESUtil.generateKey();
        String iv = AESUtil.generateIV();
        assertEquals(32, key.length());

        String block = CipherUtil.makeAESBlock(TEXT, key, iv);
        assertEquals(TEXT, CipherUtil.getDataFromAES(block, key, iv));
        assertNull(CipherUtil.getDataFromAES(tampered(block), key, iv));

        String common = com.obmevo.yjh.common.util.CipherUtil.makeAESBlock(TEXT, key, iv);
        assertEquals(TEXT, com.obmevo.yjh.common.util.CipherUtil.getDataFromAES(common, key, iv));
        assertNull(com.obmevo.yjh.common.util.CipherUtil.getDataFromAES(tampered(common), key, iv));
        assertNull(CipherUtil.getDataFromAES(signatureTampered(block), key, iv));
        assertNull(com.obmevo.yjh.common.util.CipherUtil.getDataFromAES(signatureTampered(common), key, iv));
    }

    @Test
    public void teaRoundTripsTextOfSeveralLengths() {
        // Lengths 0, 1, 7, 8 and 9 fall on both sides of eight characters, and the last text mixes
        // scripts and spaces.
        for (String text : new String[]{"", "a", "1234567", "12345678", "123456789", "password 密码 with more words"}) {
            assertEquals(text, Tea.decrypt(Tea.encrypt(text)));
            assertEquals(text, com.obmevo.yjh.common.util.Tea.decrypt(com.obmevo.yjh.common.util.Tea.encrypt(text)));
        }
    }

    @Test
    public void hexIsUpperCaseAndAnEmptyStringParsesToNull() {
        // Bytes 0, 0xff, 0x7a and 0x10 give "00", "FF", "7A" and "10".
        assertEquals("00FF7A10", HexUtil.parseByte2HexStr(new byte[]{0, (byte) 0xff, 0x7a, 0x10}));
        // Lower-case "7a" parses too, and "FF" comes back as the signed byte -1.
        assertEquals(-1, HexUtil.parseHexStr2Byte("00FF7a10")[1]);
        assertNull(HexUtil.parseHexStr2Byte(""));
    }
}

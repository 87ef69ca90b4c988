/*
 * Encrypts and decrypts UTF-8 strings with the TEA block cipher under a built-in key, using 16
 * rounds and hex text for the ciphertext. The string-level methods pad the data to whole 8-byte
 * blocks, storing the pad length in the first byte. Each block then passes independently through
 * the block routines, with no chaining between blocks. Those routines turn eight bytes into two
 * big-endian ints via byteToInt, mix them, and turn them back via intToByte. Decryption depends on
 * encryption's padding layout to find where the text starts.
 */
package com.obmevo.yjh.common.util;

import com.obmevo.util.HexUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * TEA加密/解密算法
 */
public class Tea
{
    // 密钥
    private final static int[] KEY = { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };

    /**
     * TEA 加密
     * @param plaintext 明文
     * @return 密文
     */
    public static String encrypt(String plaintext)
    {
        byte[] rawData = null;
        try
        {
            // UTF-8 is always present in the JVM, so the catch path returns null only in theory.
            rawData = plaintext.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return null;
        }

        // 分组长度
        int groupSize = 8;

        // 对数据进行分组，每组8个字节；首字节记录填充长度
        int length = groupSize - (rawData.length % groupSize);
        // length ranges from 1 to 8 and is never 0, so a leading byte is always free to hold it.
        // Example: "QMUSER" has 6 bytes, so length = 8 - 6 = 2 and tmpData becomes [2, 0, Q, M, U,
        // S, E, R]. A 16-byte input instead gets a full extra block of 8.
        byte[] tmpData = new byte[rawData.length + length];
        tmpData[0] = (byte)length;
        // Text is placed after the padding, so bytes 1 to length-1 stay zero and the pad sits at
        // the front rather than the end.
        System.arraycopy(rawData, 0, tmpData, length, rawData.length);

        // 密文
        byte[] cryptoData = new byte[tmpData.length];

        // 对每一组数据进行加密
        for(int i = 0; i < cryptoData.length; i += groupSize)
        {
            // Each 8-byte block is encrypted on its own with 0x10 = 16 rounds. The block routine
            // returns an array as long as tmpData, but only its first 8 bytes hold this block's
            // result.
            byte[] encryptData = encrypt(tmpData, i, KEY, 0x10);
            System.arraycopy(encryptData, 0, cryptoData, i, groupSize);
        }

        // 16进制
        return HexUtil.parseByte2HexStr(cryptoData);
    }

    /**
     * TEA 解密
     * @param cryptoData 密文
     * @return 明文
     */
    public static String decrypt(String cryptoData)
    {
        // null means the hex could not be parsed; the loop below steps in 8-byte blocks, so the
        // byte count must be a multiple of 8.
        byte[] cData = HexUtil.parseHexStr2Byte(cryptoData);
        if (cData == null)
        {
            return null;
        }

        // 明文
        byte[] rawData = new byte[cData.length];

        byte[] tmpData = null;
        for(int i=0; i<cData.length; i+=8)
        {
            // The round count must match the 16 used by encrypt, or the initial sum will not line
            // up.
            tmpData = decrypt(cData, i, KEY, 0x10);
            System.arraycopy(tmpData, 0, rawData, i, 8);
        }

        // 根据首字节记录的填充长度拿到明文
        int length = rawData[0];
        // tmpData is the full-length array returned by the block routine, so its length equals the
        // ciphertext length. Skipping the pad prefix leaves the text: for [2, 0, Q, M, U, S, E,
        // R], the offset is 2 and the count is 8 - 2 = 6.
        return new String(rawData, length, tmpData.length - length, Charset.forName("UTF-8"));

    }




    /**
     * TEA算法加密
     * @param data    数据
     * @param offset  数据偏移量,自data[offset]至data[offset+7]为加密数据
     * @param key     加密密钥
     * @param opcodes 加密轮数
     * @return        加密后数据
     */
    private static byte[] encrypt(byte[] data, int offset, int[] key, int opcodes)
    {
        // 将缓冲区的数据赋值给变量 v0,v1
        int[] tmpBuffer = byteToInt(data, offset);
        // delta is the TEA constant; sum gains one delta per round, and int arithmetic wraps
        // modulo 2^32.
        int v0 = tmpBuffer[0], v1 = tmpBuffer[1],
                k0 = key[0], k1 = key[1], k2 = key[2], k3 = key[3],
                sum = 0,
                delta = 0x9E3779B9;

        for( int i = 0; i < opcodes; i++ )
        {
            sum += delta;
            // Java binds + tighter than ^, so this computes ((v1<<4)+k0) ^ (v1+sum) ^
            // ((v1>>5)+k1). >> is the sign-propagating shift, and decrypt uses the same shift, so
            // the two stay exact inverses.
            v0 += ( v1 << 4 ) + k0 ^ v1 + sum ^ ( v1 >> 5 ) + k1;
            v1 += ( v0 << 4 ) + k2 ^ v0 + sum ^ ( v0 >> 5 ) + k3;
        }

        // Only the first two ints are this block; the rest of tmpBuffer holds the unchanged later
        // data.
        tmpBuffer[0] = v0;
        tmpBuffer[1] = v1;

        // 返回加密后的数据
        return intToByte(tmpBuffer, 0);
    }

    /**
     * TEA算法解密
     * @param data    密文
     * @param offset  数据偏移量,自data[offset]至data[offset+7]为加密数据
     * @param key     加密密钥
     * @param opcodes 加密轮数
     * @return        解密后的数据
     */
    public static byte[] decrypt(byte[] data, int offset, int[] key, int opcodes)
    {
        int[] tmpBuffer = byteToInt(data, offset);
        int v0 = tmpBuffer[0], v1 = tmpBuffer[1],
                k0 = key[0], k1 = key[1], k2 = key[2], k3 = key[3],
                delta = 0x9E3779B9,
                sum;

        // sum must start at delta times the round count, wrapped to 32 bits: 16 × 0x9E3779B9 =
        // 0x9E3779B90, whose low 32 bits are 0xE3779B90. Likewise 32 rounds give 0xC6EF3720, and
        // any other count computes the same product directly.
        if( opcodes == 0x20 ) sum = 0xC6EF3720;
        else if( opcodes == 0x10 ) sum = 0xE3779B90;
        else sum = delta * opcodes;

        for( int i = 0; i <  opcodes; i++ )
        {
            // Rounds are undone in mirror order: v1 first, then v0, then sum steps back by one
            // delta.
            v1 -= ( v0 << 4 ) + k2 ^ v0 + sum ^ ( v0 >> 5 ) + k3;
            v0 -= ( v1 << 4 ) + k0 ^ v1 + sum ^ ( v1 >> 5 ) + k1;
            sum -= delta;
        }

        // Only the two block ints are replaced before converting back to bytes.
        tmpBuffer[0] = v0;
        tmpBuffer[1] = v1;

        return intToByte(tmpBuffer, 0);
    }






    /**
     * byte数组转成int数组
     * @param   data 数据
     * @param   offset 偏移量
     * @return  转换后的int数组
     */
    private static int[] byteToInt(byte[] data, int offset)
    {
        // Converts from offset to the end of data, not just one block, in a buffer sized for the
        // whole array; elements 0 and 1 are the block at offset. Callers pass offsets that are
        // multiples of 8.
        int[] buffer = new int[data.length >> 2];
        for(int i = 0, j = offset; j < data.length; i++, j+=4)
        {
            // Big-endian: data[j] becomes the top byte. Its sign extension is shifted out past bit
            // 31, while the lower bytes go through transform so their sign bits cannot leak into
            // higher bits of the OR.
            buffer[i] = transform(data[j+3]) |
                    transform(data[j+2]) << 8 |
                    transform(data[j+1]) << 16 |
                    ( data[j] ) << 24;
        }
        return buffer;
    }

    /**
     * int数组转成byte数组
     * @param   data 数据
     * @param   offset 偏移量
     * @return  转换后的byte数组
     */
    private static byte[] intToByte(int[] data, int offset)
    {
        // Four output bytes per int, written starting at offset; the inverse of byteToInt's byte
        // order.
        byte[] buffer = new byte[data.length << 2];
        for(int i = 0, j = offset; j < buffer.length; i++, j+=4)
        {
            // Each shift is masked to one byte, least significant byte at j+3.
            buffer[j+3] = (byte) (data[i] & 0xFF);
            buffer[j+2] = (byte) (data[i] >> 8 & 0xFF);
            buffer[j+1] = (byte) (data[i] >> 16 & 0xFF);
            buffer[j] = (byte) (data[i] >> 24 & 0xFF);
        }
        return buffer;
    }

    /**
     * byte转成无符号int
     * @param v 字节
     * @return 0~255之间的整数
     */
    private static int transform(byte v)
    {
        // Maps -128..-1 to 128..255; for example, (byte)0xF0 = -16 becomes 240.
        return v < 0 ? v + 256 : v;
    }

    /**
     * Demo entry point: prints a sample string and its ciphertext, then decrypts a fixed hex
     * literal and prints the result.
     */
    public static void main(String[] argv){
        //###############加密###################
        String enstr= "QMUSER";

        System.out.println("原数据："+enstr);
        System.out.println();

        // The six bytes of the sample pad to a single 8-byte block, as traced in encrypt.
        String encrypt = Tea.encrypt(enstr);

        System.out.println("加密后的数据："+encrypt);
        System.out.println();

        //###############解密###################
        String decrypt = Tea.decrypt("1E0D67E4937ACA64D662993593285FED1B2E3C1195CD9F2A3666E0C85B3A602E223CBB3CB0C765E7BF816B1387EBD7D2504CE0293F235E72CE26FCF143332B7027B95EE3C590E38E21BDCF2B4C20CB1100D079A9C566C7C0DB50C1998BF6EF0E076E6351B9BF4F123249AB925E3345581D9B30D8DAC50BA059A4B0564EB5CDF11207EA525ED8DB34E4FEB3EEA32EA6CBAF91D226EBE07EFAB7903FF12B786868FAD75906407A50555A0E4D9BAE503D963AD90CD02B7A11910BCDAD240EB20DC5987B4F636F7FD4341207EA525ED8DB34C40E9A2E7A9414CBAF91D226EBE07EFAB7903FF12B786868FAD75906407A5055D52648C8E0D5DE59852884C22DEFFB8922CD66D11E9ABE3059A4B0564EB5CDF11207EA525ED8DB3490D6956DD30F61D4C849A470DC31D8677879CEBE91377BB91093553DAEFF7999ADF2C659D2519BFE22CD66D11E9ABE30949D5E142C2F16D12346C56F06A69EB11207EA525ED8DB348F0396E51C32C1A3C849A470DC31D8677879CEBE91377BB91093553DAEFF7999D38EFB0CE302B93BF81C12E1B6469BBE3AD90CD02B7A1191D5261AFC7E80B9BEBDBA7468C98C6C7829BD9831DD3B27439A90DB64B5D458D6C50124F3238A89A8FAD75906407A50555A0E4D9BAE503D963AD90CD02B7A11910BCDAD240EB20DC5987B4F636F7FD4341207EA525ED8DB34594BB1F34FB54A5518C54484C0D0869B528671D376A34C431093553DAEFF7999D38EFB0CE302B93B5844C3D8F12F11CB2E2D6755C7704F78ECE248AA9803BEDC9102F0DB7419BEE2744CE3122CA8D639D4688B58F9C5EB2B35DA5B91E9B3AC7B1093553DAEFF7999ADF2C659D2519BFE22CD66D11E9ABE3015D0295CF571B695A17A13E4356A5F5AE7A6EE9CDC9FF9793D4BAF7095CCD028D4688B58F9C5EB2B35DA5B91E9B3AC7B1093553DAEFF7999D38EFB0CE302B93B5844C3D8F12F11CB2E2D6755C7704F78ECE248AA9803BEDC9102F0DB7419BEE2CEF6211B5FD55F744506B3F417D629F03F28BF233CB060485FB9D7694414CF6DB095274732BBCC42B0ACEDBBB6FFBD1BECE248AA9803BEDCB8B04A81A3CBE1C720C89EFB390B8EDB4ADFB931866209574506B3F417D629F03F28BF233CB060485FB9D7694414CF6DB095274732BBCC42CB72B6FCF6448B5322CD66D11E9ABE3059A4B0564EB5CDF11207EA525ED8DB34AF560580A7063EE53BAA1509DBF33BB29BD8797324FCC44E8FC683B4FB62C53B41A91C5391BEA47CC80E053C6BFA118DE40E56FDEE3A6BE1BFDAC7DFAFC8B79F2FFEF36502044815E23F0E8C9D53A6791BECB09AD85A4238A305D7528F14E72B1093553DAEFF7999D38EFB0CE302B93B5844C3D8F12F11CB2E2D6755C7704F78ECE248AA9803BEDC9102F0DB7419BEE2FACB371CAE1BE8E29583AD6F376FA0D13422DD912FE3C0D3CE7F2A4D893BADBA4620135F9402388AEEA656EBEAF37D114B6689531052219B0E266CFA8F9929453A0C5E55D5EC964531A7B3CDC045CDE2E6B47CB73234995599CAE5CDDBAF5EB35FB9D7694414CF6DB095274732BBCC42E6604245A98E148EAAD2126DCE283770873D502078CB854E238D342B14978AF8EE399813F922B8F598DE0B50920FA18BB8750198BAE885BBA71210E933FC66CAADF3DD0FB3BA39DDA4F7799CD3D36ACF928D81C095A47997F402AE434831266DFD58EA2E600DE183F2A39843831FA550A9128056218B232A4B53A9B37FEA940185B74504E6E9382CB8750198BAE885BBA71210E933FC66CA69C1FEC1CB1D16CBEE399813F922B8F5D6EAD01FDE90D681E894F8B1AC130D433673D047429DA24CDB98875DE17F1155EC29EE2FA243948DF6AA51350F8693E60579F8B2CB0A69D84B0C47D6D26F6A358C624D8C480B57A955C70103366CC923C18D0294C3FE28B989C58BAFC7FA3A66A1F3A280AD317697A6F2A0DE0A6E3F8C3159B43828358347AAEBCE8DEE2F0A54B8EAA5BA2BBBE69158A6DDEA536FB7D1286F554E18AA5C49107D6D2D6D05D95A0465CBBA39F095976C84B19B9E2462E56E4A78C4ABB8B2C04100D69B52020DAF1725E5333FFEE918DB50C1998BF6EF0E2C665F296827687864971F36DB23D758DB10B75E2C3D78A96E4A78C4ABB8B2C04100D69B52020DAF1725E5333FFEE918DB50C1998BF6EF0E91E7933B9A774690D0CD6512F5C55820D976DEF0439B00C302223D84043AD5601CF45B577E2EEA5DC0A787118D4FE18FF3F7A73332B8C20E57A9F46B6E53D931CD29BF25AF09DD644C22DAD1C6E0E140CD29BF25AF09DD64FC73BE1B686BA1DDB83D3B2C4941359B9E759E61CD0BC9D94B6B7A2A8B8643EE6E686F5F39AB23DAAE4BC467BE890C0FA2970B3E3EACFB6B6A28EE7812B2BB29CB777EFCEAAC47D3C641176D9273140B64CE7DF501ACE7587C9D497E47F2C491F573C57A7537CE5DBE04C603EB177A71DA1E4DA189A45E798D0AD5494B140B09CCBAF97AE8A27212F9D0382733C0F67DFFAF2CCBEF4499664B53A9B37FEA940168E640F559008B88");
        System.out.print("解密后的数据：");
        System.out.println(decrypt);
        System.out.println();
    }
}

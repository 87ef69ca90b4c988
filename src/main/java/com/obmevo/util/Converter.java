package com.obmevo.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Converter {
	
	/**@Description:int转字节数组
	*@Class:Converter
	*@Method:int2bytea
	*@param i
	*@return byte[]
	 */
	public static byte[] int2bytea(int i){
		ByteBuffer buffer=ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(i);
		return buffer.array();
	}
}

/*
 * Stand-in for the keyboard SDK's native SM2 library (not served), written on BouncyCastle.
 * PIN block (32 bytes): byte 0 is the number of digits, then the digits as BCD, two per byte,
 * and the rest filled with nibble F. Example: "123456" gives 06123456FF...FF.
 * The block is SM2-encrypted (curve sm2p256v1) for the public key (X, Y: 64 hex each); the
 * result is hex of C1 (X||Y, without the 04 prefix) || C2 || C3, 256 hex in all.
 */
package com.dalrevex.sm;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

public class UnionSm2Api
{
	public String encPinBySm2(String pbkX, String pbkY, String pin)
	{
		char[] block = new char[64];
		Arrays.fill(block, 'F');
		String head = String.format("%02X", pin.length()) + pin;
		head.getChars(0, head.length(), block, 0);

		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
		ECPublicKeyParameters key = new ECPublicKeyParameters(
				x9.getCurve().createPoint(new BigInteger(pbkX, 16), new BigInteger(pbkY, 16)), domain);
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C2C3);
		engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
		try
		{
			byte[] data = Hex.decode(new String(block));
			return Hex.toHexString(engine.processBlock(data, 0, data.length)).substring(2).toUpperCase();
		}
		catch(Exception e)
		{
			return "";
		}
	}
}

/*
 * Holds an ASN.1 object identifier with tag 6. Parsing decodes base-128 content bytes into
 * sub-identifiers and joins them as dotted text. Writing hands that text back to the encoder.
 */
package ObraZo;

class ObjectIdentifierValue extends AsnPrimitive {

	public ObjectIdentifierValue() {
		tag = 6;
	}

	String oid;

	@Override
	public void writeTo(AsnEncoder encoder) throws AsnException {
		encoder.writeObjectIdentifier(oid, tag);
	}

	@Override
	protected void parseValue() {
		oid = formatOid(decodeSubIds());
	}

	private int[] decodeSubIds() throws AsnException {
		// Slot 0 is reserved for the first arc, which is split out of the first encoded value at
		// the end.
		int index = 1;
		int[] subIds = new int[255];

		if (length == 0) {
			throw new AsnException(446, "Error decoding.");
		}

		int contentOffset = 0;
		int contentLength = length;

		while (contentLength > 0) {
			int currentValue = 0;

			while (true) {
				int currentByte = data[contentOffset++] & 0xff;
				contentLength--;

				// If any of the top seven bits is already set, the next 7-bit shift would overflow
				// 32 bits.
				if ((currentValue & 0xfe000000) != 0) {
					throw new AsnException(446, "Error decoding: subidentifier too loong.");
				}

				// Each byte adds its low 7 bits, and a set high bit means more bytes follow. For
				// example, 0x86 0x48 gives (6 << 7) + 0x48 = 840.
				currentValue = (currentValue << 7) + (currentByte & 0x7f);

				// check if this is the last subindex in current subidentifier
				if ((currentByte & 0x80) == 0) {
					// if so, we're done with current subidentifier
					break;
				}
			}

			// At most 254 encoded values fit, since slot 0 is reserved.
			if (index == 255) {
				throw new AsnException(446, "Error decoding: MaxObjID value (255) has been reached.");

			}

			subIds[index++] = currentValue;
		}

		int[] result = new int[index];
		System.arraycopy(subIds, 0, result, 0, index);

		// decode first two subid's according to the formula:
		// subId1*40+subId2=value
		int subValue = result[1];
		// For example, 42 splits into 1.2, and 85 (80 or above) becomes 2.5.
		result[0] = (subValue < 80) ? subValue / 40 : 2;
		result[1] = (subValue < 80) ? subValue % 40 : subValue - 80;

		return result;
	}

	private static String formatOid(int[] ids) {
		StringBuffer oid = new StringBuffer();
		int length = ids.length;

		for (int i = 0; i < length; i++) {
			// The mask prints each value as unsigned.
			oid.append(0xFFFFFFFFL & ids[i]);
			if (i < length - 1) {
				oid.append('.');
			}
		}

		return oid.toString();
	}
}

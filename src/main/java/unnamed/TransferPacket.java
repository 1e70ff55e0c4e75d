/*
 * Mutable holder for payload bytes, checksum and text metadata.
 */
package unnamed;

public class TransferPacket
{
	public String name = "";
	public int kind = 0;
	public int version = 0;
	public byte[] payload;
	public String mimeType = "";
	public byte[] checksum;
	public String description = "";

	public TransferPacket()
	{
		// Arrays start empty rather than null.
		payload = new byte[0];
		checksum = new byte[0];
	}
}

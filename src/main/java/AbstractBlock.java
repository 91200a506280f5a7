public abstract class AbstractBlock {
	
	private byte data[];
	private int declaredLength;
	public byte type;
	public String label;
	public byte extra[];
	
	/**
	 * Block contents following the 10-byte header.
	 */
	protected byte payload[];
	
	public AbstractBlock(byte[] data) {
		this.data = data;
		int offset = 0;
		declaredLength = LittleEndian.getInt(this.data, offset);
		
		// only parse when the declared length matches the data
		if(declaredLength != this.data.length){
			return;
		}
		
		int bodySize = declaredLength-4-1-4-1;
		payload = new byte[bodySize];
		LittleEndian.copy(this.data, 10, payload, bodySize);
		
		parse();
		
	}
	
	public abstract boolean parse();

	public AbstractBlock() {
	}
}

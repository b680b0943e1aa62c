/*
 * Reads short fields through a vtable stored in a ByteBuffer.
 */
package buffer;

import java.nio.ByteBuffer;

public class BufferTable {

    public ByteBuffer buffer;
    public int tableStart;
    public int vtableOffset;
    public int vtableSize;

    public BufferTable() {
        if(ObjectPool.instance == null){
            ObjectPool.instance = new ObjectPool();
        }
    }

    public final int readShortField(int fieldOffset) {
        // Offsets at or past vtableSize read as 0; with vtableSize 6, offset 6 returns 0.
        return fieldOffset < vtableSize ? (int) buffer.getShort(vtableOffset + fieldOffset) : 0;
    }

}

/**
 * A mutable pair of integers with public fields and no behaviour: the offset and size of the
 * current audio slice.
 */
final class AudioSlice {
    /** Offset of the slice */
    public int offset;
    
    /** Size of the slice */
    public int size;
    
    
    /** Constructor */
    public AudioSlice() {
    }
}

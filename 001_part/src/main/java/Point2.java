/**
 * A mutable pair of integer coordinates with public fields and no behaviour.
 */
final class Point2 {
    /** Position X of the object */
    public int offset;
    
    /** Position Y of the object */
    public int size;
    
    
    /** Constructor */
    public Point2() {
    }
}

/**
 * A mutable pair of integer coordinates with public fields and no behaviour.
 */
final class Point2 {
    /** Position X of the object */
    public int posX;
    
    /** Position Y of the object */
    public int posY;
    
    
    /** Constructor */
    public Point2() {
    }
}

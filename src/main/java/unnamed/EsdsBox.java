/*
 * Declares an "esds" full box whose parsing is left wholly to FullBox.
 */
package unnamed;

public class EsdsBox extends FullBox {

    public EsdsBox() {
        super("esds");
    }

    public void parse(final BoxVisitor boxVisitor) {
        super.parse(boxVisitor);
    }
}

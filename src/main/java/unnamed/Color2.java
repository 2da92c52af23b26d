package unnamed;

/** A colour that a Transformer maps. */
public class Color2 {
}

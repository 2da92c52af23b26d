package unnamed;

/** Carries a result out of a callback. */
public class ResultHolder<T> {
    public T value;
}

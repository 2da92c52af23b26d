/*
 * Stand-in for the GL camera filter base of the yasea publisher (GPUImage style). No GL context
 * exists here, so no shader is compiled or run: a filter keeps its type, its fragment shader
 * resource, its size and the uniforms set on it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class BaseFilter {
    public final FilterType type;
    public final int fragmentShaderRawId;
    public int program;
    public int width;
    public int height;
    public final Map<Integer, float[]> uniforms = new HashMap<>();

    public BaseFilter() {
        this(FilterType.NONE, 0);
    }

    public BaseFilter(FilterType type, int fragmentShaderRawId) {
        this.type = type;
        this.fragmentShaderRawId = fragmentShaderRawId;
    }

    public void onInit() {
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getProgram() {
        return program;
    }

    public void setFloatArray(int location, float[] values) {
        uniforms.put(location, values);
    }
}

/*
 * Shader filter built from the beauty resource; onInit finds the singleStepOffset uniform, and
 * onSizeChanged then sets it.
 */
package unnamed;

import android.opengl.GLES20;

import net.ossrs.yasea.R;

public class BeautyFilter extends BaseFilter {

    public int singleStepOffsetLocation;

    public BeautyFilter() {
        super(FilterType.BEAUTY, R.raw.beauty);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        // Two pixels in normalized units, e.g. a width of 720 gives 2/720.
        setFloatArray(singleStepOffsetLocation, new float[]{2.0f / width, 2.0f / height});
    }

    @Override
    public void onInit() {
        super.onInit();
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
    }
}

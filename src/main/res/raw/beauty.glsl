// Skin smoothing: each pixel is averaged with its neighbours two texels away, and the average is
// kept where it is close to the pixel (smooth skin), the pixel where it is not (edges).
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 singleStepOffset;

void main() {
    vec4 centre = texture2D(inputImageTexture, textureCoordinate);
    vec4 sum = centre;
    sum += texture2D(inputImageTexture, textureCoordinate + vec2(singleStepOffset.x, 0.0));
    sum += texture2D(inputImageTexture, textureCoordinate - vec2(singleStepOffset.x, 0.0));
    sum += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, singleStepOffset.y));
    sum += texture2D(inputImageTexture, textureCoordinate - vec2(0.0, singleStepOffset.y));
    vec4 blurred = sum / 5.0;
    float edge = clamp(length(centre.rgb - blurred.rgb) * 8.0, 0.0, 1.0);
    gl_FragColor = vec4(mix(blurred.rgb, centre.rgb, edge), centre.a);
}

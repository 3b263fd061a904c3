precision mediump float;

uniform sampler2D u_Texture;

varying vec2 v_TexCoordinate;
varying float v_Light;

void main() {
    vec4 color = texture2D(u_Texture, v_TexCoordinate);
    // Empty texels of the overlay layers leave no colour and no depth behind.
    if (color.a < 0.1) {
        discard;
    }
    gl_FragColor = vec4(color.rgb * v_Light, color.a);
}

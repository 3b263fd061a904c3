uniform mat4 u_MVPMatrix;
uniform mat4 u_ModelMatrix;

attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TexCoordinate;

varying vec2 v_TexCoordinate;
varying float v_Light;

void main() {
    // The light comes from the camera, which looks along +z.
    vec3 normal = normalize(vec3(u_ModelMatrix * vec4(a_Normal, 0.0)));
    v_Light = 0.6 + 0.4 * max(dot(normal, vec3(0.0, 0.0, -1.0)), 0.0);
    v_TexCoordinate = a_TexCoordinate;
    gl_Position = u_MVPMatrix * a_Position;
}

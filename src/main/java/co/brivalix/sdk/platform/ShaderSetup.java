/*
 * Compiles and links one GL program that places vertices by the uMVP matrix and fills them with
 * the single color uColor. The program id is kept in a static for AdController. setup needs a
 * current GL context on the calling thread.
 */
package co.brivalix.sdk.platform;

import android.app.Activity;
import android.opengl.GLES20;

public final class ShaderSetup
{
	private static final String VERTEX = "uniform mat4 uMVP; attribute vec4 aPosition;"
			+ " void main() { gl_Position = uMVP * aPosition; }";
	private static final String FRAGMENT = "precision mediump float; uniform vec4 uColor;"
			+ " void main() { gl_FragColor = uColor; }";

	/**
	 * Stays 0 until setup has run, and each setup call replaces it with a new program.
	 */
	private static int program;

	public static int getProgram() { return program; }

	public static void setup(Activity activity)
	{
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX));
		GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
		GLES20.glLinkProgram(program);
	}

	private static int compile(int type, String source)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}
}

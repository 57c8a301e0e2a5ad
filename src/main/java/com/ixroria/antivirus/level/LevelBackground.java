/*
 * Draws an animated overlay as a textured quad with its own shader, acting as a scene2d actor
 * inside a SpriteBatch pass. draw pauses the batch and enables blending. It then scales and places
 * the quad by type (2 by 2 for TYPE_BG, GRID_W by GRID_H raised by 0.2 otherwise) and passes the
 * actor's transform and a moving centre to the shader. Finally it renders the mesh and resumes the
 * batch. The fragment shader brightens texels near a vertical line at u_mid, which sweeps across
 * as time advances, and outputs transparent black where the texture's red channel is near zero.
 */
package com.ixroria.antivirus.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Disposable;
import com.ixroria.antivirus.Assets;

public class LevelBackground extends Group implements Disposable{

	ShaderProgram shader;
    Mesh mesh;
    /**
     * Animation phase, advanced by 20 per second of frame time and wrapped at 360.
     */
    float time;
    

	public static int TYPE_BG = 1;
	public static int TYPE_GRID = 2;
	private final int type;
	
	/**
	 * Horizontal and vertical quad scales for the grid type; the quad spans -0.5 to 0.5 before
	 * scaling.
	 */
	private final static float GRID_W = 2.2f;
	public final static float GRID_H = 1.44375f;

	
    public LevelBackground(int type){
    	this.type=type;
    	setTouchable(Touchable.disabled);
    	// The vertex shader applies u_worldView alone, with no camera projection, so transformed
    	// corners are used directly as clip-space positions.
    	String vertexShader = "attribute vec4 a_position;    \n" + 
    						  "attribute vec4 a_color;\n" + 
    						  "attribute vec2 a_texCoord0;\n" + 
    						  "uniform mat4 u_worldView;\n" + 
    						  "varying vec2 v_texCoords;" + 
    						  "void main()                  \n" +
    						  "{                            \n" +
    						  "   v_texCoords = a_texCoord0; \n" + 
    						  "   gl_Position =  u_worldView * a_position;  \n"      +
    						  "}                            \n" ;
    	// d is half the horizontal texture distance from u_mid, so the brightness factor is 0.65
    	// at u_mid and drops to its 0.5 floor once that distance reaches 0.3; texels with red at
    	// or below 0.05 get vec4(0, fill, fill, fill), transparent black while fill is 0.
    	String fragmentShader = "#ifdef GL_ES\n" +
    							"precision mediump float;\n" +
    							"#endif\n" +
    							"varying vec2 v_texCoords;\n" +
    							"uniform sampler2D u_texture;\n" +
    							"uniform float u_mid;\n" +
    							"uniform float fill;\n" +
    							"void main()                                  \n" +
    							"{                                            \n" +
    							"  vec4 texel = texture2D(u_texture, v_texCoords);\n" +
    							"  //float d = clamp(distance(u_mid, v_texCoords), 0, 1)/3;\n" +
    							"  float d = clamp(abs(u_mid - v_texCoords.x), 0.0, 1.0)/2.0;\n" +
    							"  float col = texel.b*max(0.5, (0.65-d));\n" +
    							"  if (texel.r <= 0.05)\n" +
    							"  {\n" +
    							"  \tgl_FragColor = vec4(0.0, fill, fill, fill);\n" +
    							"  } \n" +
    							"  else\n" +
    							"  {\n" +
    							"  \tgl_FragColor = vec4(0.0, texel.r*col, col, texel.a*0.5);\n" +
    							"  }\n" +
    							"}";
    	                                                  
    	shader = new ShaderProgram(vertexShader, fragmentShader);
    	// A compile failure is printed with the shader log, and construction continues.
    	if (!shader.isCompiled()) {
    		System.err.println("SHADER NOT COMPILED");
    		System.out.println(shader.getLog());
        }
    	// Each vertex holds 3 position, 4 colour and 2 texture floats, matching the 9-float rows
    	// below; 4 vertices form 2 triangles through 6 indices.
    	mesh = new Mesh(true, 4, 6, VertexAttribute.Position(), VertexAttribute.ColorUnpacked(), VertexAttribute.TexCoords(0));

    				//a_pos	      //color        //cords
    	mesh.setVertices(new float[]{-0.5f, -0.5f, 0, 1, 1, 1, 1, 0, 1,
    				                  0.5f, -0.5f, 0, 1, 1, 1, 1, 1, 1,
    				                  0.5f,  0.5f, 0, 1, 1, 1, 1, 1, 0,
    				                 -0.5f,  0.5f , 0, 1, 1, 1, 1, 0, 0});
   
    	mesh.setIndices(new short[]{
    			0, 1, 2,
    			2, 3, 0});
    	
    	time = 0;
    	Assets.autoRemove(this);
    }
    
	@Override
    public void draw (SpriteBatch batch, float parentAlpha) {
		// Uses the frame time from Gdx.graphics rather than an act delta.
		time += 20*Gdx.graphics.getDeltaTime();
		time %= 360;
		
		// Ending the batch flushes the sprites drawn so far with its own shader, before this mesh
		// is drawn; restarting it afterwards lets the blend state be reset for later sprites.
		batch.end();
		
		Gdx.gl.glEnable(GL10.GL_BLEND);
    	// The blended result is source times source colour plus destination times destination
    	// alpha.
    	Gdx.gl.glBlendFunc (GL10.GL_SRC_COLOR, GL10.GL_DST_ALPHA);

    	// x is forced to 0 and y set per type on every frame, overriding any placement by the
    	// parent.
    	setX(0);
    	
    	shader.begin();
    	if (type == TYPE_BG){
    		setScaleX(2);
    		setScaleY(2);
    		setY(0);
    		Assets.overlay.bind();
    		shader.setUniformf("fill", 0.0f);
    	} else {
    		setScaleX(GRID_W);
    		setScaleY(GRID_H);
    		Assets.overlay.bind();
    		setY(0.2f);
    		shader.setUniformf("fill", 0.0f);
    	}
    	// (2*time)%180 maps to 180..360 degrees, so the cosine runs from -1 to 1 and u_mid sweeps
    	// from -1 to 2, past both edges of the 0..1 texture range, repeating every 4.5 s; e.g.
    	// time = 45 gives cosDeg(270) = 0 and u_mid = 0.5, the centre.
    	float x = 0.5f+1.5f*MathUtils.cosDeg(180 + 2*time%180);
    	shader.setUniformMatrix("u_worldView", computeTransform());
    	// The texture bound above is sampled from unit 0.
    	shader.setUniformi("u_texture", 0);
    	shader.setUniformf("u_mid", x);
    	mesh.render(shader, GL10.GL_TRIANGLES);
    	shader.end();
    	
    	// Blending is turned off again before the batch restarts.
    	Gdx.gl.glDisable(GL10.GL_BLEND);

    	batch.begin();
    	
    	
	}

	@Override
	public void dispose() {
		// Frees the shader and mesh created in the constructor.
		shader.dispose();
		mesh.dispose();
	}

}

/*
 * Builds the Box2D bodies, fixtures and joints for a level's platforms and draws them through
 * GBFileMappedElement wrappers tied to each body. Level coordinates are divided by 40 to get world
 * units. Each create method builds one DynamicPlatform subclass and appends it to dynamicPlats.
 * Each frame, renderDynamic optionally updates and then draws every entry in insertion order, and
 * initPlat puts resettable pieces back at their build positions. The category bits in the fields
 * decide which fixtures touch: boards, chains and rings use PLAT and seesaw knobs use KNOB, so
 * only the pulley rings, whose mask includes KNOB, can collide with knobs.
 */
package com.gw.moto.racing.stunt.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.gartelix.io.GBFileMappedElement;
import com.gartelix.ui.animation.GBProgressAnimationCircular;
import com.gw.moto.racing.stunt.Assets;

import java.util.ArrayList;

public class MotoPlatforms {
	/**
	 * Collision category bits, one distinct bit each; a fixture's categoryBits say what it is and
	 * its maskBits which categories it may touch, and Box2D lets two fixtures collide only when
	 * each one's category is in the other's mask.
	 */
	short FRAME = 0x0001;
	short HEAD = 0x0002;
	short WHEEL = 0x0004;
	short PLAT = 0x0008;
	short SENSOR = 0x0010;
	short KNOB = 0x0020;
	/**
	 * Physics world that every body and joint here is created in; PulleyPlatform.init and
	 * Ring0Platform.init also step it directly.
	 */
	World world;
	/**
	 * mapIndex picks the moving-platform texture in MovingPlatform: index 1 uses dyMoving[1], any
	 * other value uses dyMoving[0].
	 */
	int mapIndex, levelIndex; 
	Assets assets;
	/**
	 * Elements drawn by render with their plain render call, kept apart from the dynamic list.
	 */
	ArrayList<GBFileMappedElement> drawMappedElements;
	/**
	 * Platforms that get per-frame update, drawing and reset; list order is draw order, so later
	 * entries are drawn over earlier ones.
	 */
	ArrayList<DynamicPlatform> dynamicPlats;
	/**
	 * Only stores the world and indices and creates empty lists; no bodies exist until the create
	 * methods are called.
	 */
	public MotoPlatforms(World mWorld, int mapIndex, int levelIndex) {
		this.world = mWorld;
		this.mapIndex = mapIndex;
		this.levelIndex = levelIndex;
		assets = Assets.getAssetInstance();
		drawMappedElements = new ArrayList<GBFileMappedElement>();
		dynamicPlats = new ArrayList<DynamicPlatform>();
	}
	
	/**
	 * Draws every element of drawMappedElements in list order; nothing is updated here.
	 */
	public void render(SpriteBatch batch){
		int len = drawMappedElements.size();
		for(int i = 0; i < len; i++){
			GBFileMappedElement mappedElement = drawMappedElements.get(i);
			mappedElement.render(batch);
		}
	}
	
	/**
	 * When update is false each platform is still drawn but its update is skipped, so moving and
	 * fading platforms keep their current velocity and alpha.
	 */
	public void renderDynamic(float deltatime ,SpriteBatch batch , boolean update){
		int len = dynamicPlats.size();
		for(int i = 0; i < len; i++){
			DynamicPlatform plat = dynamicPlats.get(i);
			if(update){
				plat.update(deltatime);
			}
			plat.render(batch);
		}
	}
	
	/**
	 * Static board from level units: width w/40, fixed thickness 0.15, centred at (x/40, y/40) and
	 * turned by ang degrees, tagged plat. Example: x 400, y 80, w 200 gives a board 5 wide centred
	 * at (10, 2).
	 */
	public void addPlats(float x, float y ,float w , float h , float ang , boolean crush){
		Body body = createPolyBody(world, BodyType.StaticBody, w/40f, 0.15f, 1);
		body.setTransform(x/40f, y/40f, (float)Math.toRadians(ang));
		setUserData(body, PlatformType.plat);
	}
	
	/**
	 * Creates a body at the world origin with one box fixture centred on it, so callers place it
	 * with setTransform; width and height are full sizes, halved for setAsBox. The very high
	 * friction keeps wheels from sliding, restitution 0 stops bouncing, and the mask lets it touch
	 * wheels, heads, sensors and other PLAT fixtures but not knobs.
	 */
	public Body createPolyBody(World mWorld, BodyType bodyType ,float width, float height, float density) {
		BodyDef bd = new BodyDef();
		bd.type = bodyType;
		Body box = mWorld.createBody(bd);

		// Box collision shape
		PolygonShape poly = new PolygonShape();
		poly.setAsBox(width / 2, height / 2);

		// for box
		FixtureDef fd = new FixtureDef();
		fd.friction = 10000f;
		fd.restitution = 0;
		fd.density = density;
		fd.filter.categoryBits = PLAT;
		fd.filter.maskBits = (short) (WHEEL | HEAD | SENSOR | PLAT);
		fd.shape = poly;
		box.createFixture(fd);
		// The fixture holds its own copy of the shape, so the native shape is disposed only after
		// createFixture has read it.
		poly.dispose();
		return box;
	}
	
	/**
	 * The pulley is added first and addSawToDynaimcBodies then appends its two seesaws, so the
	 * seesaws are drawn over the chain and reset after the pulley's settling steps in initPlat.
	 */
	public void createPulleyPlatform(float xA, float yA, float toalHieght ){
		PulleyPlatform pulleyPlatform = new PulleyPlatform(xA/40f, yA/40f, toalHieght/40f);
		dynamicPlats.add(pulleyPlatform);
		pulleyPlatform.addSawToDynaimcBodies();
	}
	
	public void createRing0Platform(float xA, float yA, float bridgeWidth ){
		dynamicPlats.add(new Ring0Platform(xA/40f, yA/40f, bridgeWidth/40f));
	}
	
	public void createBlobPlatform(float xA, float yA, float toalHieght ){
		dynamicPlats.add(new BlobPlatform(xA/40f, yA/40f, toalHieght/40f));
	}
	
	public void createBasePlatform(float xA, float yA, float w, float h ){
		dynamicPlats.add(new BasePlatform(xA/40f, yA/40f, w/40f, h/40f));
	}
	
	public void createWheelPlatform(float x , float y,float r ){
		// Fixed spin of -3 rad/s; WheelPlatform reverses it when r is negative.
		dynamicPlats.add(new WheelPlatform(x/40f, y/40f, r/40f, -3f));
	}
	
	public void createSeeSawPlatform(float x, float y,float w ){
		// Knob 5 world units above the board, and static, so the seesaw tips around a fixed point.
		dynamicPlats.add(new SeeSawPlatform(x/40f, y/40f, w/40f, 5f, BodyType.StaticBody));
	}
	
	public void createIcePlat(float x, float y, float w, float h, float ang ){
		dynamicPlats.add(new IcePlatform(x/40f, y/40f, w/40f, h/40f, ang));
	}
	
	public void createAccelPlat(float x, float y, float w, float h, float ang ){
		dynamicPlats.add(new AccelPlatform(x/40f, y/40f, w/40f, h/40f, ang));
	}
	
	public void createBridge(float xA, float yA, float bridgeWidth ){
		// Planks are hinged in a row between two points bridgeWidth/40 apart, centred on the
		// converted x.
		dynamicPlats.add(new Bridge(xA/40f, yA/40f, bridgeWidth/40f, 0));
	}
	
	public void createMovingPlat(int type, float x, float y, float width, float height, float angle , float dirX , float dirY ,float angularVelocity){
		// Only position and size are divided by 40; the angle stays in degrees and the direction
		// components pass through unscaled as world speeds.
		dynamicPlats.add(new MovingPlatform(type, x/40f, y/40f, width/40f, height/40f, angle, dirX, dirY, angularVelocity));
	}
	
	/**
	 * Wraps the type in a new PlatUserData, so both overloads leave a PlatUserData as the body's
	 * user data.
	 */
	private void setUserData(Body body , PlatformType pType){
		body.setUserData(new PlatUserData(pType));
	}
	
	/**
	 * Overload for callers that fill extra fields first, as AccelPlatform does with platAngle.
	 */
	private void setUserData(Body body , PlatUserData platUserData){
		body.setUserData(platUserData);
	}
	
	/**
	 * Same as createCircleShape except that the mask adds KNOB, which makes these rings the only
	 * PLAT fixtures here that seesaw knobs can collide with.
	 */
	public Body createPulleyRing(BodyType type, float mX , float mY ,float r, float density, float friction, boolean isSensor){
		CircleShape shape = new CircleShape();
		shape.setRadius(r);
		BodyDef bd = new BodyDef();
		bd.type = type;
		bd.position.set(mX, mY);
		Body body = world.createBody(bd);

		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.friction = friction;
		fd.density = density;
		fd.isSensor = isSensor;
		fd.filter.categoryBits = PLAT;
		fd.filter.maskBits = (short) ( WHEEL | HEAD | SENSOR | PLAT | KNOB);
		body.createFixture(fd);
		shape.dispose();
		
		return body;
	}
	
	/**
	 * Same box as createPolyBody, but always in this.world and without setting restitution, so the
	 * FixtureDef default applies.
	 */
	Body createBox(BodyType type,float width, float height, float density) {
		BodyDef bd = new BodyDef();
		bd.type = type;
		Body box = world.createBody(bd);

		// Box collision shape
		PolygonShape poly = new PolygonShape();
		poly.setAsBox(width / 2, height / 2);

		// for box
		FixtureDef fd = new FixtureDef();
		fd.friction = 10000f;
		fd.density = density;
		fd.filter.categoryBits = PLAT;
		fd.filter.maskBits = (short) (WHEEL | HEAD | SENSOR | PLAT);
		fd.shape = poly;
		box.createFixture(fd);
		poly.dispose();
		return box;
	}
	
	/**
	 * Circle placed at (mX, mY) when created, unlike the box helpers; category PLAT with a mask
	 * that leaves out KNOB and FRAME. Calls inside SeeSawPlatform resolve to its own method of the
	 * same signature instead.
	 */
	public Body createCircleShape(BodyDef.BodyType type, float mX , float mY ,float r, float density, float friction, boolean isSensor){
		CircleShape shape = new CircleShape();
		shape.setRadius(r);
		BodyDef bd = new BodyDef();
		bd.type = type;
		bd.position.set(mX, mY);
		Body body = world.createBody(bd);
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.friction = friction;
		fd.density = density;
		fd.isSensor = isSensor;
		fd.filter.categoryBits = PLAT;
		fd.filter.maskBits = (short) ( WHEEL | HEAD | SENSOR | PLAT);
		body.createFixture(fd);
		shape.dispose();
		return body;
	}
	
	/**
	 * No filter is set, so the fixture keeps Box2D's default filter (category 0x0001, the same bit
	 * as FRAME, mask all bits). Vertices are local to the body, so a later setTransform moves them
	 * with it.
	 */
	public Body createEdgeShape(BodyType type,float x1 ,float y1 ,float x2,float y2,float friction, boolean isSensor){
		EdgeShape shape = new EdgeShape();
		shape.set(new Vector2(x1, y1),new Vector2(x2, y2));

		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.friction = friction;
		fd.isSensor = isSensor;
		BodyDef bd = new BodyDef();
		bd.type = type;
		Body body = world.createBody(bd);
		body.createFixture(fd);
		shape.dispose();
		return body;
	}
	
	/**
	 * Weld anchored at A's world centre; collideConnected decides whether the two welded bodies
	 * may still collide.
	 */
	public WeldJoint makeWeldJoint(World physicsWorld, Body A, Body B, boolean isCollide){
		WeldJointDef jointDef = new WeldJointDef();
		jointDef.initialize(A, B, A.getWorldCenter());
		jointDef.collideConnected = isCollide;
		return (WeldJoint)physicsWorld.createJoint(jointDef);
	}
	
	/**
	 * B becomes bodyA and A becomes bodyB, with the pivot at B's centre, so A turns around B and
	 * the joint angle is A's angle minus B's. With enableMotor false, motorSpeed and
	 * maxMotorTorque have no effect.
	 */
	public RevoluteJoint makeRevoluteJoint(World physicsWorld, final Body A, final Body B, boolean enableMotor, float motorSpeed, float maxMotorTorque, final boolean isCollide){
		RevoluteJointDef jointDef = new RevoluteJointDef();
		jointDef.initialize(B, A, B.getWorldCenter());
		jointDef.enableMotor = enableMotor;
		jointDef.motorSpeed = motorSpeed;
		jointDef.maxMotorTorque = maxMotorTorque;
		jointDef.collideConnected = isCollide;
		return (RevoluteJoint)physicsWorld.createJoint(jointDef);
	}
	
	/**
	 * Same as the overload above, but the pivot is the given world point instead of B's centre.
	 */
	public RevoluteJoint makeRevoluteJoint(World physicsWorld, Vector2 anchor, final Body A, final Body B, boolean enableMotor, float motorSpeed, float maxMotorTorque, final boolean isCollide){
		RevoluteJointDef jointDef = new RevoluteJointDef();
		jointDef.initialize(B, A, anchor);
		jointDef.enableMotor = enableMotor;
		jointDef.motorSpeed = motorSpeed;
		jointDef.maxMotorTorque = maxMotorTorque;
		jointDef.collideConnected = isCollide;
		return (RevoluteJoint)physicsWorld.createJoint(jointDef);
	}
	
	/**
	 * Only logs when the garbage collector finalizes this object, which may happen late or never;
	 * it releases no Box2D bodies or joints.
	 */
	@Override
	protected void finalize() throws Throwable {
		Gdx.app.log("GC","in level");
		super.finalize();
	}
	
	/**
	 * Resets platforms in list order. PulleyPlatform and Ring0Platform step the whole world inside
	 * their init, so every body, including ones reset earlier, is simulated during those steps.
	 */
	public void initPlat(){
		int len = dynamicPlats.size();
		for(int i = 0; i < len; i++){
			DynamicPlatform plat = dynamicPlats.get(i);
			plat.init();
		}
	}
	
	
	
	/**
	 * Contract for every entry of dynamicPlats: update advances per-frame state, render draws, and
	 * init restores the starting state; several subclasses leave some of these empty.
	 */
	abstract class DynamicPlatform{
		abstract void update(float deltatime);
		abstract void render(SpriteBatch batch);
		abstract void init();
	}
	
	/**
	 * A ball hanging from a column of revolute-jointed links below a static body; init hangs it
	 * straight again.
	 */
	class BlobPlatform extends DynamicPlatform{
		/**
		 * Length of one chain link in world units, which is also the spacing between link centres.
		 */
		float height = 0.95555556f;
		ArrayList<Body> chains = new ArrayList<Body>();
		float x, y; 
		float chainHeight;
		int e_count;
		Body blob;
		GBFileMappedElement blobElement;
		ArrayList<GBFileMappedElement> mappedElement;
		public BlobPlatform( float x, float midBottomY, float chainHeight) {
			this.x = x;
			this.y = midBottomY;
			// The ball sprite's height of 2.925 is taken off the requested total. Example: a total
			// of 10 gives chainHeight 7.075 and e_count = (int)(7.075 / 0.9556) = 7 links.
			this.chainHeight = chainHeight - 2.925f;
			float width = 0.4f;
			
			Body initBody = createEdgeShape(BodyType.StaticBody, x - 5, midBottomY + this.chainHeight/2, x + 5, midBottomY + this.chainHeight/2, 1f, false);
			initBody.setTransform(x, midBottomY, 0);
			// Centre of the first (top) link, half a link above the top of the chain span.
			float chainTopY = midBottomY + (this.chainHeight/2 + height/2);
			e_count = (int)(this.chainHeight/height);
			// Circle of radius 1.2875 (half the 2.575 sprite width) centred 1.4625 (half the 2.925
			// sprite height) below the bottom of the last link. Continuing the example: centre =
			// chainTopY - 7*0.9556 + 0.4778 - 1.4625, about chainTopY - 7.674.
			blob = createCircleShape(BodyType.DynamicBody, x, chainTopY - height*e_count + height/2 - 1.4625f, 1.2875f, 1f, 10000f, false);
			setUserData(blob, PlatformType.blob);
			blobElement = new GBFileMappedElement(blob, assets.dyBlob, x, chainTopY - height*e_count + height/2 - 1.4625f, 2.575f, 2.925f, 0);
			mappedElement = new ArrayList<GBFileMappedElement>();
			
			PolygonShape shape = new PolygonShape();
			shape.setAsBox(width / 2, height / 2);
			FixtureDef fd = new FixtureDef();
			fd.shape = shape;
			fd.density = 1f;
			fd.friction = 0.2f;
			fd.filter.categoryBits = PLAT;
			// Links leave PLAT out of their mask, so they pass through each other and through
			// platforms but still hit wheels, heads and sensors.
			fd.filter.maskBits = (short) (WHEEL | HEAD | SENSOR);
			
			// One def serves every joint: initialize overwrites the bodies and anchors each time,
			// and createJoint copies the def, so joints already made keep their settings.
			RevoluteJointDef jd = new RevoluteJointDef();
			
			Body prevBody = initBody;
			
			for (int i = 0; i < e_count; i++) {
				BodyDef bd = new BodyDef();
				bd.type = BodyType.DynamicBody;
				bd.position.set(x, chainTopY - height*i);
				Body body = world.createBody(bd);
				body.createFixture(fd);
				// Anchor at the top edge of link i, which is the bottom edge of link i-1, or a
				// point on the static body when i is 0.
				Vector2 anchor = new Vector2(x, chainTopY - height*i + height/2);
				jd.initialize(prevBody, body, anchor);
				world.createJoint(jd);
				setUserData(body, PlatformType.blob);
				mappedElement.add(new GBFileMappedElement(body, assets.dyChain, body.getPosition().x, body.getPosition().y, width, height, 0));
				chains.add(body);
				prevBody = body;
			}
			
			// hang the blob from the last chain link
			Vector2 anchor = new Vector2(x, chainTopY - height*e_count + height/2);
			jd.initialize(prevBody, blob, anchor);
			world.createJoint(jd);
			
			// Disposed only after every link fixture has been created from it.
			shape.dispose();
		}
		
		@Override
		void update(float deltatime) {
			
		}

		@Override
		void render(SpriteBatch batch) {
			int len = mappedElement.size();
			for(int i = 0; i < len; i++){
				GBFileMappedElement map = mappedElement.get(i);
				map.renderDyanmic(batch);
			}
			
			blobElement.renderDyanmic(batch);
		}
		
		/**
		 * chY recomputes chainTopY from the stored x, y and chainHeight, so links and ball return
		 * to their build positions, stopped; the static top body never moves.
		 */
		void init(){
			int len = chains.size();
			float chY = y + chainHeight/2 + height/2f;
			for(int i = 0; i < len; i++){
				Body body = chains.get(i);
				body.setTransform(x, chY - height*i, 0);
				body.setAngularVelocity(0);
				body.setLinearVelocity(0, 0);
			}
			
			blob.setTransform(x, chY - height*e_count + height/2f - 1.4625f, 0);
			blob.setAngularVelocity(0);
			blob.setLinearVelocity(0, 0);
		}
		
	}
	
	/**
	 * Planks 2 wide and 0.25 thick, hinged end to end, with both end joints attached to one static
	 * body.
	 */
	class Bridge extends DynamicPlatform{
		float width = 2f;
		float height = 0.25f;
		
		ArrayList<GBFileMappedElement> mappedElement = new ArrayList<GBFileMappedElement>();
		
		public Bridge(float x, float y ,float bridgeWidth , int dir) {
			// Centre of the first plank. Example: bridgeWidth 9 gives e_count 4, startX = x - 3.5,
			// and planks centred at x-3.5, x-1.5, x+0.5 and x+2.5.
			float startX = x - (bridgeWidth/2 - width/2);
			int e_count = (int)(bridgeWidth/width);
			
			PolygonShape shape = new PolygonShape();
			shape.setAsBox(width / 2, height / 2);
			FixtureDef fd = new FixtureDef();
			fd.shape = shape;
			fd.density = 2f;
			fd.friction = 0.2f;
			fd.filter.categoryBits = PLAT;
			// Planks leave PLAT out of their mask, so they do not collide with each other or with
			// other platforms.
			fd.filter.maskBits = (short) (WHEEL | HEAD | SENSOR);
			
			RevoluteJointDef jd = new RevoluteJointDef();
			
			// Static end body; both the first joint and the closing joint attach to it.
			Body initBody = createEdgeShape(BodyType.StaticBody, startX - 0.1f, y, startX + 0.1f, y, 1f, false);
			initBody.setTransform(startX, y, 0);
			Body prevBody = initBody;
			
			for (int i = 0; i < e_count; i++) {
				BodyDef bd = new BodyDef();
				bd.type = BodyType.DynamicBody;
				bd.position.set(width*i + startX, y);
				Body body = world.createBody(bd);
				body.createFixture(fd);
				// Left edge of plank i, which is also the right edge of the plank before it.
				Vector2 anchor = new Vector2(startX - width/2 + width*i, y);
				jd.initialize(prevBody, body, anchor);
				world.createJoint(jd);
				setUserData(body, PlatformType.bridge);
				mappedElement.add(new GBFileMappedElement(body, assets.dyBridge, body.getPosition().x, body.getPosition().y, width, height, 0));
				prevBody = body;
			}
			
			// Right edge of the last plank; in the example x - 3.5 - 1 + 8 = x + 3.5.
			Vector2 anchor = new Vector2(startX - width/2 + width*e_count, y);
			jd.initialize(prevBody, initBody, anchor);
			world.createJoint(jd);
			shape.dispose();
		}
		
		@Override
		void update(float deltatime) {
			
		}

		@Override
		void render(SpriteBatch batch) {
			int len = mappedElement.size();
			for(int i = 0; i < len; i++){
				GBFileMappedElement map = mappedElement.get(i);
				map.renderDyanmic(batch);
			}
		}
		
		/**
		 * Planks are not repositioned on reset; they keep whatever pose the simulation left them
		 * in.
		 */
		void init(){
		}
		
	}
	
	/**
	 * Static box whose user data carries its angle, drawn with an animated strip of arrows.
	 */
	class AccelPlatform extends DynamicPlatform{
		Body platform;
		float width , height;
		GBProgressAnimationCircular circular;

		public AccelPlatform(float x, float y ,float width, float height, float rotation) {
			platform = createBox(BodyDef.BodyType.StaticBody, width, height, 1);
			platform.setTransform(x, y, (float) Math.toRadians(rotation));
			PlatUserData userData = new PlatUserData(PlatformType.accel);
			// The angle is stored in radians on the user data, so code holding only the user data
			// can read the board's direction.
			userData.platAngle = (float) Math.toRadians(rotation);
			setUserData(platform, userData);
			this.width = width;
			this.height = height;
			float arrowWidth = 11.9f;
			// Pixel width rounded down to a whole number of 11.9-px arrows. The parameter width is
			// reassigned here, while this.width keeps the world width. Example: width 5 is 200 px,
			// which holds 16 arrows, giving 190.4 and then 190 px.
			width = (int)((((int)(width*40f/arrowWidth))*arrowWidth));
			// Region taken from the top-left of the texture, 15 px tall; setBounds then sets its
			// drawn size in world units.
			Sprite sprite = new Sprite(assets.dyAccel, 0, 0, (int)width, 15);
			
			// Origin at the centre, so setRotation turns the sprite around the body centre.
			sprite.setOrigin(this.width/2, this.height/2);
			sprite.setBounds(x - this.width/2, y - this.height/2, this.width, this.height);
			sprite.setRotation(rotation);
			
			circular = new GBProgressAnimationCircular(sprite);
		}

		@Override
		void update(float deltatime) {

		}

		@Override
		void render(SpriteBatch batch) {
			// Places the animation at the box's lower-left corner with the body's angle converted
			// to degrees.
			circular.setPosition(platform.getPosition().x - width/2f, platform.getPosition().y - height/2f);
			circular.setRotation((float)Math.toDegrees(platform.getAngle()));
			circular.drawFancyProgressNewMulti(batch, -0.002f, width);
		}
		
		void init(){
			
		}

	}
	
	
	/**
	 * Static box that fades out and stops colliding once its user data asks for it.
	 */
	class IcePlatform extends DynamicPlatform{
		/**
		 * Draw opacity, from 1 down to 0; at 0 the body is also deactivated.
		 */
		float alpha = 1; 
		Body platform;
		GBFileMappedElement mappedElement;

		public IcePlatform(float x, float y ,float width, float height, float rotation) {
			platform = createBox(BodyDef.BodyType.StaticBody, width, height, 1);
			platform.setTransform(x, y, (float) Math.toRadians(rotation));
			setUserData(platform, PlatformType.ice);
			mappedElement = new GBFileMappedElement(platform, assets.dyIce, platform.getPosition().x, platform.getPosition().y, width, height, 0);
		}

		@Override
		void update(float deltatime) {
			// Fades only while the user data's autoReduceAlpha flag is set. Each call removes 0.1
			// regardless of deltatime, so the fade lasts about ten updates, and once alpha is
			// clamped to 0 the alpha != 0 test stops all further work.
			if(alpha != 0 && ((PlatUserData)platform.getUserData()).autoReduceAlpha){
				alpha -= 0.1f;
				if(alpha <= 0){
					alpha = 0;
					// An inactive body takes no part in the simulation, so it no longer collides.
					platform.setActive(false);
				}
			}
		}

		@Override
		void render(SpriteBatch batch) {
			mappedElement.renderDyanmic(batch, alpha);
		}
		
		/**
		 * Restores full opacity, resets the user data through its init, and re-activates the body
		 * so it collides again.
		 */
		@Override
		public void init() {
			alpha = 1;
			((PlatUserData)platform.getUserData()).init();
			platform.setActive(true);
		}

	}
	
	/**
	 * Dynamic board hinged on a static post, free to tilt up to 15 degrees either way.
	 */
	class BasePlatform extends DynamicPlatform{
		float x ,y;
		Body saw;
		GBFileMappedElement sawElement;
		GBFileMappedElement knobElement;
		
		public BasePlatform( float x, float y, float width, float height) {
			this.x = x;
			this.y = y;
			float knobHeight = 1.125f;
			// Post centre half its height below y, so the post's top is level with the board's
			// centre.
			float knobY = y - knobHeight/2;
			
			saw = createBox(BodyType.DynamicBody, width, 0.35f, 1);
			saw.setTransform(x, y, 0);
			setUserData(saw, PlatformType.base);
			// Region of the saw texture centred on pixel 400 and width*40 px wide; for example,
			// width 6 gives pixels 280 to 520.
			Sprite plat = new Sprite(assets.dySaw, 400 - (int) (width/2*40), 0, (int) (width*40), assets.dySaw.getRegionHeight());
			sawElement = new GBFileMappedElement(saw, plat, saw.getPosition().x, saw.getPosition().y, width, 0.35f, 0);
			
			// Post of 23 x 45 px, or 0.575 x 1.125 world units, matching knobHeight.
			Body knob = createBox(BodyType.StaticBody, 23/40f, 45/40f, 1);
			knob.setTransform(x, knobY, 0);
			knobElement = new GBFileMappedElement(knob,assets.dyBase, knob.getPosition().x, knob.getPosition().y, 23/40f, 45/40f, 0);
			
			// Pivot at the post centre, with the board as the turning body; motor off.
			RevoluteJoint joint = makeRevoluteJoint(world, saw, knob, false, 4, 30, false);
			joint.enableLimit(true);
			// Limits apply to the board's angle minus the post's angle.
			joint.setLimits((float)Math.toRadians(-15), (float)Math.toRadians(15));
		}
		
		@Override
		void update(float deltatime) {
			
		}
		
		@Override
		void render(SpriteBatch batch) {
			sawElement.renderDyanmic(batch);
			knobElement.render(batch);
		}

		@Override
		public void init() {
			// Only the board is reset; the static post never moves.
			saw.setTransform(x, y, 0);
			saw.setAngularVelocity(0);
			saw.setLinearVelocity(0, 0);
		}

	}
	
	/**
	 * Kinematic spinning disc.
	 */
	class WheelPlatform extends DynamicPlatform{
		GBFileMappedElement mappedElement;
		
		public WheelPlatform(float x , float y , float r , float angularVelocity) {
			// r is the full diameter, and sign lets a negative r still give a positive size while
			// reversing the spin. Example: r = -2 gives radius 1, a 2 x 2 drawing and angular
			// velocity -1 * -3 = 3 rad/s.
			int sign = r<0?-1:1;
			// A kinematic body keeps its set angular velocity and is not pushed by contacts, so
			// update and init have nothing to do.
			Body platform = createCircleShape(BodyType.KinematicBody, x, y, sign*r/2, 2, 10000f, false);
			platform.setTransform(x, y, 0);
			platform.setAngularVelocity(sign*angularVelocity);
			setUserData(platform, PlatformType.wheel);
			mappedElement = new GBFileMappedElement(platform, assets.dyWheel, platform.getPosition().x, platform.getPosition().y, sign*r, sign*r, 0);
		}
		
		@Override
		public void render(SpriteBatch batch) {
			mappedElement.renderDyanmic(batch);
		}

		@Override
		public void update(float deltaTime) {
			
		}

		@Override
		void init() {
			
		}
		
	}
	
	/**
	 * Board pivoting on a circular knob above it, with two rope bars welded to the board running
	 * up to the knob.
	 */
	class SeeSawPlatform extends DynamicPlatform{
		/**
		 * Vertical distance from the board centre up to the knob centre; the constructor
		 * overwrites this default.
		 */
		float knobDistance = 5; 
		float x , y, width, height;
		Body saw;
		GBFileMappedElement sawElement;
		public Body knob;
		GBFileMappedElement knobElement;
		/**
		 * Rope bodies and their sprites; angL and angR are the rope angles in degrees, kept so
		 * init can restore them.
		 */
		Body lThre; 
		float angL;
		GBFileMappedElement lElement;
		float angR;
		Body rThre;
		GBFileMappedElement rElement;

		
		public SeeSawPlatform( float x, float y, float width, float knobDistance, BodyType knobBodyType) {
			this.x = x;
			this.y = y;
			this.width = width;
			// Board thickness comes from the saw texture's pixel height.
			this.height = assets.dySaw.getRegionHeight()/40f;
			this.knobDistance = knobDistance;
			float knobY = y + this.knobDistance;
			
			saw = createBox(BodyType.DynamicBody, width, height, 1);
			saw.setTransform(x, y, 0);
			setUserData(saw, PlatformType.saw);
			Sprite plat = new Sprite(assets.dySaw, 400 - (int) (width/2*40), 0, (int) (width*40), assets.dySaw.getRegionHeight());
			sawElement = new GBFileMappedElement(saw, plat, saw.getPosition().x, saw.getPosition().y, width, assets.dySaw.getRegionHeight()/40f, 0);
			
			// Resolves to the inner createCircleShape, so the knob gets the KNOB category; it is a
			// circle of radius 0.5 at knob height.
			knob = createCircleShape(knobBodyType, x, knobY, 0.5f, 1f, 1f, false);
			knobElement = new GBFileMappedElement(knob, assets.dyKnob, knob.getPosition().x, knob.getPosition().y, assets.dyKnob.getWidth()/40f, assets.dyKnob.getHeight()/40f, 0);
			
			// The board pivots at the knob centre; a static knob gives a fixed pivot, while a
			// dynamic knob (under a pulley) lets the whole assembly hang from it.
			makeRevoluteJoint(world, saw, knob, false, 4, 30, false);
			// Rope length from a board end (x ± width/2, y) to the knob (x, y + knobDistance).
			// Example: width 5 and knobDistance 5 give √(6.25 + 25), about 5.59.
			float threadWidth = (float) Math.sqrt(width*width/4 + this.knobDistance*this.knobDistance);
			
			lThre = createThread(BodyType.DynamicBody, threadWidth, 0.1f, true);
			// Left rope slope is atan(2d/w), about 63.4 degrees in the example, and angR mirrors
			// it at about -63.4; each rope is centred midway, at (x ∓ w/4, y + d/2).
			angL = (float) Math.toDegrees(Math.atan(this.knobDistance*2/width));
			lThre.setTransform(x - width/4, this.knobDistance/2 + y, (float) Math.toRadians(angL));
			// One sprite serves both ropes: a region starting 10 px in and width*40 px wide.
			Sprite thre = new Sprite(assets.dyThread, 10, 0, (int) (width*40), assets.dyThread.getRegionHeight());
			lElement = new GBFileMappedElement(lThre, thre,
			lThre.getPosition().x, lThre.getPosition().y, threadWidth, assets.dyThread.getRegionHeight()/40f, 0);
			
			angR = (float) Math.toDegrees(Math.atan(this.knobDistance*2/-width));
			rThre = createThread(BodyType.DynamicBody, threadWidth, 0.1f, true);
			rThre.setTransform(x + width/4, this.knobDistance/2 + y, (float) Math.toRadians(angR));
			rElement = new GBFileMappedElement(rThre, thre,
			rThre.getPosition().x, rThre.getPosition().y, threadWidth, assets.dyThread.getRegionHeight()/40f, 0);
			
			// The welds carry the ropes with the board; as sensors, the ropes never push anything.
			makeWeldJoint(world, saw, lThre, false);
			makeWeldJoint(world, saw, rThre, false);
		}
		
		/**
		 * Box with the default filter; isSenser true makes it a sensor that reports contacts
		 * without any collision response.
		 */
		Body createThread(BodyType type,float width, float height, boolean isSenser) {
			BodyDef def = new BodyDef();
			def.type = type;
			Body box = world.createBody(def);

			PolygonShape poly = new PolygonShape();
			poly.setAsBox(width / 2, height / 2);
			FixtureDef fd = new FixtureDef();
			fd.friction = 1f;
			fd.density = 1f;
			fd.isSensor = isSenser;
			fd.shape = poly;
			box.createFixture(fd);
			poly.dispose();
			return box;
		}
		
		/**
		 * Identical to the outer method except for category KNOB. The board's mask leaves KNOB
		 * out, so the knob does not collide with its own board or other PLAT boxes, only with
		 * pulley rings.
		 */
		public Body createCircleShape(BodyDef.BodyType type, float mX , float mY ,float r, float density, float friction, boolean isSensor){
			CircleShape shape = new CircleShape();
			shape.setRadius(r);
			BodyDef bd = new BodyDef();
			bd.type = type;
			bd.position.set(mX, mY);
			Body body = world.createBody(bd);
			FixtureDef fd = new FixtureDef();
			fd.shape = shape;
			fd.friction = friction;
			fd.density = density;
			fd.isSensor = isSensor;
			fd.filter.categoryBits = KNOB;
			fd.filter.maskBits = (short) ( WHEEL | HEAD | SENSOR | PLAT );
			body.createFixture(fd);
			shape.dispose();
			return body;
		}
		
		@Override
		void update(float deltatime) {
			
		}
		
		@Override
		public void init() {
			// The knob is moved back and stopped; it is dynamic when it hangs from a pulley.
			knob.setTransform(x, y + knobDistance , 0);
			knob.setLinearVelocity(0, 0);
			knob.setAngularVelocity(0);
			saw.setTransform(x, y, 0);
			saw.setAngularVelocity(0);
			saw.setLinearVelocity(0, 0);
			// Same placement formulas as the constructor.
			lThre.setTransform(x - width/4, y + knobDistance/2, (float) Math.toRadians(angL));
			lThre.setAngularVelocity(0);
			lThre.setLinearVelocity(0, 0);
			rThre.setTransform(x + width/4, y + knobDistance/2, (float) Math.toRadians(angR));
			rThre.setAngularVelocity(0);
			rThre.setLinearVelocity(0, 0);
		}

		@Override
		void render(SpriteBatch batch) {
			lElement.renderDyanmic(batch);
			rElement.renderDyanmic(batch);
			// Ropes are drawn first, then the board, then the knob on top.
			sawElement.renderDyanmic(batch);
			knobElement.renderDyanmic(batch);
		}
	}
	
	/**
	 * Kinematic board that shuttles between two limits, pausing at each, or spins in place.
	 */
	class MovingPlatform extends DynamicPlatform{
		/**
		 * While isSleep is true the velocity is held at zero and sleep counts up until the pause
		 * ends.
		 */
		boolean isSleep; 
		float sleep;
		final Vector2 dir = new Vector2();
		float dist = 0;
		/**
		 * Direction multiplier, +1 or -1, applied to dir.
		 */
		int way = 1;
		int type;
		float x,y;
		float height;
		/**
		 * Limits on the centre coordinate: x for type 0, y for type 1; both are 0 for other types.
		 */
		final float maxDist , minDist;
		Body platform;
		GBFileMappedElement mappedElement;
		public MovingPlatform(int type, float x, float y, float width, float height, float rotation, float directionX, float directionY, float angularVelocity) {
			this.type = type; 
			this.x = x;
			this.y = y;
			this.height = height;
			if(this.type == 0){
				// Type 0 is horizontal. The board is forced to 5 wide and its centre kept 2.5 from
				// each end of the given span, so the board stays inside it. Example: x 10 and
				// width 20 let the centre travel from 2.5 to 17.5.
				maxDist = (width/2 + x) - 2.5f;
				minDist = (x - width/2) + 2.5f;
				width = 5f;
			}else if(this.type == 1){
				// Type 1 is vertical. The thickness is forced to 0.35, and the top limit keeps the
				// board's top edge at the span top. The compound assignment also moves the local y
				// to the span bottom, where the board is placed; this.y keeps the centre, which
				// init reuses as y - height/2.
				maxDist = (height/2 + y) - 0.35f/2;
				minDist = y -= height/2;
				height = 0.35f; 
			}else{
				maxDist = 0;
				minDist = 0;
				// Any other type does not travel: a thin 0.3 board spinning at angularVelocity.
				height = 0.3f;
			}
			
			platform = createBox(BodyType.KinematicBody, width, height , 1);
			platform.setTransform(x, y, (float) Math.toRadians(rotation));
			dir.x = directionX;
			dir.y = directionY;
			// Region centred on pixel 250, 40 px per unit of width and 14 px tall; type 0's width
			// of 5 gives pixels 150 to 350.
			Sprite plat = new Sprite((mapIndex == 1?assets.dyMoving[1]:assets.dyMoving[0]), 250 - (int)(20f*width), 0, (int) (40f * width), 14);
			
			
			if(this.type == 2){
				platform.setAngularVelocity(angularVelocity);
				// Spinning boards switch to the rotate texture, centred on pixel 280 and 12 px
				// tall.
				if(angularVelocity != 0)
					plat = new Sprite(assets.dyRotate, 280 - (int)(20f*width), 0, (int) (40f * width), 12);
			}
			
			// Every type gets the movingH tag.
			setUserData(platform, PlatformType.movingH);
			mappedElement = new GBFileMappedElement(platform, plat, platform.getPosition().x, platform.getPosition().y, width, height, 0);
		}
		
		@Override
		public void render(SpriteBatch batch) {
			mappedElement.renderDyanmic(batch);
		}

		@Override
		void update(float deltatime) {
			// Fixed amount per call, not scaled by deltatime, so the pause length depends on how
			// often update is called.
			float step = 0.02f;
			// The limit test uses the position before this call's velocity is set. Past a limit,
			// the direction flips and a pause starts, so the next call zeroes the velocity; the
			// speed is dir.x or dir.y units per second.
			if (!isSleep) {
				if (this.type == 0) {
					dist += dir.x * step * way;
					if (platform.getPosition().x > maxDist) {
						way = -1;
						isSleep = true;
					} else if (platform.getPosition().x < minDist) {
						way = 1;
						isSleep = true;
					}

					platform.setLinearVelocity(dir.x * way, 0);
				} else {
					// Every type other than 0 takes this branch and moves along y using dir.y.
					dist += dir.y * step * way;

					if (platform.getPosition().y > maxDist) {

						way = -1;
						isSleep = true;
					} else if (platform.getPosition().y < minDist) {

						way = 1;
						isSleep = true;
					}

					platform.setLinearVelocity(0, dir.y * way);

				}
			} else {
				platform.setLinearVelocity(0, 0);

				sleep += step;
				// The pause ends once sleep passes 1.2, which takes about 60 calls at 0.02 each.
				if (sleep > 1.2f) {

					sleep = 0;
					isSleep = false;
				}
			}
		}

		@Override
		void init() {
			// Type 0 returns to its centre, and type 1 to the bottom of its span, y - height/2
			// from the stored fields.
			platform.setTransform(x, this.type == 0?y:y - height/2 , 0);
			dist = 0;
			if(this.type == 0){
				// Type 0 first heads toward minus dir.x; type 1 first heads along plus dir.y,
				// upward from the bottom.
				way = -1;
			}else{
				way = 1;
			}
			sleep = 0;
			isSleep = false;
		}
		
	}

	/**
	 * Two seesaws joined by a chain of links that runs up from the left knob, across under a
	 * static bar between two fixed rings, and down to the right knob.
	 */
	class PulleyPlatform extends DynamicPlatform{
		float width = 0.75f;
		float height = 0.25f;
		/**
		 * Horizontal spacing between the left and right columns of the chain.
		 */
		float midDist = 10f;
		private ArrayList<Body> chains = new ArrayList<Body>();
		float initX, initY , ringWidth;
		private GBFileMappedElement topElement;
		private GBFileMappedElement lElement;
		private GBFileMappedElement rElement;
		ArrayList<GBFileMappedElement> mappedElement;
		private SeeSawPlatform lSaw;
		int v_count ;
		int h_count ;
		private SeeSawPlatform rSaw;
		public PulleyPlatform(float x, float y , float toalHieght){
			this.initX = x;
			this.initY = y;
			// Ring diameter in world units, from the texture's pixel width.
			ringWidth = assets.dyRing0.getWidth()/40f;
			
			// Static top bar spanning both rings, 1 unit above the top of the requested height.
			Body top = createBox(BodyType.StaticBody, midDist + ringWidth, 0.1f, 1);
			top.setTransform(x, y + toalHieght/2f + 1, 0);
			setUserData(top, PlatformType.ring1);
			Sprite plat = new Sprite(assets.dySaw, 400 - (int) ((midDist+ringWidth)/2*40f), 0, (int)(midDist + ringWidth)*40, assets.dySaw.getRegionHeight());
			topElement = new GBFileMappedElement(top, plat, top.getPosition().x, top.getPosition().y, midDist + ringWidth, assets.dySaw.getRegionHeight()/40f, 0);
			
			float lX = x - midDist/2;
			// Rings are created at the origin and then moved; they are kinematic with no spin set,
			// so they stay put, and their low friction lets the chain slide over them.
			Body lRng = createPulleyRing(BodyType.KinematicBody, 0, 0, ringWidth/2f, 1, 0.05f, false);
			lRng.setTransform(lX + ringWidth/2f, y + toalHieght/2f - ringWidth/2f + 0.5f, 0);
			setUserData(lRng, PlatformType.ring1);
			lElement = new GBFileMappedElement(lRng, assets.dyRing0, lRng.getPosition().x, lRng.getPosition().y, ringWidth, ringWidth, 0);
			Body rRng = createPulleyRing(BodyType.KinematicBody, 0, 0, ringWidth/2f, 1, 0.05f, false);
			rRng.setTransform(lX + midDist - ringWidth/2f, y + toalHieght/2f - ringWidth/2f + 0.5f, 0);
			setUserData(rRng, PlatformType.ring1);
			rElement = new GBFileMappedElement(rRng, assets.dyRing0, rRng.getPosition().x, rRng.getPosition().y, ringWidth, ringWidth, 0);
			
			mappedElement = new ArrayList<GBFileMappedElement>();  
			float knobDistance = 5; 
			// The left seesaw's knob sits at y, where the chain starts; knobDistance is 5 and the
			// board is 5 wide.
			lSaw = new SeeSawPlatform(lX + width/2, y - knobDistance, 5, knobDistance, BodyType.DynamicBody);
			Body prevBody = lSaw.knob;
			float startX = lX + width/2;
			// Links per vertical side are (int)(total / 0.75 / 2) + 1; for example, a total of 15
			// gives 11 per side, and h_count = (int)(10 / 0.75) = 13 across.
			v_count = (int) ((toalHieght/width/2)) + 1;
			h_count = (int) (midDist/width);
			
			PolygonShape shape = new PolygonShape();
			shape.setAsBox(width/2, height/2);
			FixtureDef fd = new FixtureDef();
			fd.shape = shape;
			fd.density = 5f;
			fd.friction = 0.05f;
			fd.filter.categoryBits = PLAT;
			fd.filter.maskBits = (short) (WHEEL | HEAD | SENSOR | PLAT);
			
			// Vertical links use the same box turned on its side: 0.25 wide and 0.75 tall.
			PolygonShape _shape = new PolygonShape();
			_shape.setAsBox(height/2, width/2);
			FixtureDef _fd = new FixtureDef();
			_fd.shape = _shape;
			_fd.density = 5f;
			_fd.friction = 0.05f;
			_fd.filter.categoryBits = PLAT;
			_fd.filter.maskBits = (short) (WHEEL | HEAD | SENSOR | PLAT);
			
			RevoluteJointDef jd = new RevoluteJointDef();
			
			int i = 0;
			// Left column, bottom to top; link i is centred half a link above its bottom anchor at
			// y + width*i, and the first link is hinged to the left knob.
			for (i = 0; i < v_count; i++) {
				BodyDef bd = new BodyDef();
				bd.type = BodyType.DynamicBody;
				bd.position.set(startX, y + width/2 + width*i);
				Body body = world.createBody(bd);
				body.createFixture(_fd);
				Vector2 anchor = new Vector2(startX, y + width*i);
				jd.initialize(prevBody, body, anchor);
				world.createJoint(jd);
				setUserData(body, PlatformType.ring1);
				chains.add(body);
				mappedElement.add(new GBFileMappedElement(body, assets.dyBridge2, body.getPosition().x, body.getPosition().y, height, width, 0));
				prevBody = body;
			}
			
			// Moves to the centre of the first horizontal link, half a link right of the left
			// column; y becomes the top of that column, y + width*v_count.
			startX += width/2;
			y += width*i;
			for (i = 0; i < h_count; i++) {
				BodyDef bd = new BodyDef();
				bd.type = BodyType.DynamicBody;
				bd.position.set(width*i + startX, y);
				Body body = world.createBody(bd);
				body.createFixture(fd);
				Vector2 anchor = new Vector2(startX - width/2 + width*i, y);
				jd.initialize(prevBody, body, anchor);
				world.createJoint(jd);
				setUserData(body, PlatformType.ring1);
				chains.add(body);
				mappedElement.add(new GBFileMappedElement(body, assets.dyBridge, body.getPosition().x, body.getPosition().y, width, height, 0));
				prevBody = body;
			}
			
			// x of the right end of the horizontal run, where the right column hangs down.
			startX = startX - width/2 + width*h_count;
			for (i = 0; i < v_count; i++) {
				BodyDef bd = new BodyDef();
				bd.type = BodyType.DynamicBody;
				bd.position.set(startX, y - width/2 - width*i);
				Body body = world.createBody(bd);
				body.createFixture(_fd);
				Vector2 anchor = new Vector2(startX, y - width*i);
				jd.initialize(prevBody, body, anchor);
				world.createJoint(jd);
				setUserData(body, PlatformType.ring1);
				chains.add(body);
				mappedElement.add(new GBFileMappedElement(body, assets.dyBridge1, body.getPosition().x, body.getPosition().y, height, width, 0));
				prevBody = body;
			}
			
			// Places the right seesaw so its knob sits at the bottom of the right column, level
			// with the left knob: (y + width*v_count) - width*v_count - 5.
			rSaw =  new SeeSawPlatform(startX, y - width*v_count - knobDistance, 5, knobDistance, BodyType.DynamicBody);
			// attach the end of the chain to the right knob
			Vector2 anchor = new Vector2(startX, y - width*v_count);
			jd.initialize(prevBody, rSaw.knob, anchor);
			world.createJoint(jd);
			shape.dispose();
			_shape.dispose();
		}
		
		@Override
		void update(float deltatime) {
			
		}
		
		/**
		 * createPlatform calls this right after construction so the two seesaws get their own
		 * update, render and init through dynamicPlats; the pulley's own methods never touch them.
		 */
		public void addSawToDynaimcBodies(){
			dynamicPlats.add(lSaw);
			dynamicPlats.add(rSaw);
		}

		@Override
		void render(SpriteBatch batch) {
			// The static top bar uses the plain render call; the rings are drawn last, over the
			// chain.
			topElement.render(batch);
			int len = mappedElement.size();
			for(int i = 0; i < len; i++){
				GBFileMappedElement map = mappedElement.get(i);
				map.renderDyanmic(batch);
			}
			lElement.renderDyanmic(batch);
			rElement.renderDyanmic(batch);
			
		}

		@Override
		void init() {
			// Rebuilds positions from initX and initY with the constructor's formulas. chains
			// holds the left column in its first v_count entries, then h_count across, then
			// v_count on the right.
			float x = initX;
			float y = initY;
			x -= midDist/2;
			x += width/2;
			int i = 0;
			for(i = 0; i < v_count; i++){
				Body body = chains.get(i);
				body.setTransform(x, y + width/2 + width*i, 0);
				body.setAngularVelocity(0);
				body.setLinearVelocity(0, 0);
			}
			
			y += width*v_count;
			x += width/2;
			
			for(i = 0; i < h_count; i++){
				Body body = chains.get(i + v_count);
				body.setTransform(x + width*i, y , 0);
				body.setAngularVelocity(0);
				body.setLinearVelocity(0, 0);
			}

			x = x - width/2 + width*h_count;
			
			for(i = 0; i < v_count; i++){
				Body body = chains.get(i + v_count + h_count);
				body.setTransform(x, y - width/2 - width*i, 0);
				body.setAngularVelocity(0);
				body.setLinearVelocity(0, 0);
			}
			
			// Six 1/60 s steps of the whole world, with 1 velocity and 4 position iterations, let
			// the joints settle after the teleport; every body in the world moves during these
			// steps.
			for(i = 0; i < 6; i++){
				world.step(1/60f, 1, 4);
			}
		}
		
	}
	
	/**
	 * A closed loop of links wrapped around two spinning kinematic rings, acting as a belt.
	 */
	class Ring0Platform extends DynamicPlatform{
		float width = 0.75f;
		float height = 0.25f;
		float ringWidth;
		private GBFileMappedElement lElement;
		private GBFileMappedElement rElement;
		ArrayList<GBFileMappedElement> mappedElement;
		float y = 0;
		public Ring0Platform(float x, float midY ,float bridgeWidth ){
			// The sign of bridgeWidth sets the spin direction, and the width is then made
			// positive.
			int dir = bridgeWidth < 0?-1:1;
			bridgeWidth *= dir;
			ringWidth = assets.dyRing0.getWidth()/40f;
			Body lRng = createPulleyRing(BodyType.KinematicBody, x - bridgeWidth/2 + ringWidth/2f , midY, ringWidth/2f, 1, 1000f, false);
			// Each ring is moved 0.5 outward from its creation position. Both spin at 2 rad/s in
			// direction dir, and their high friction drags the loop.
			lRng.setTransform(x - bridgeWidth/2 + ringWidth/2f - 0.5f, midY, 0);
			lRng.setAngularVelocity(2*dir);
			setUserData(lRng, PlatformType.ring0);
			lElement = new GBFileMappedElement(lRng, assets.dyRing0, lRng.getPosition().x, lRng.getPosition().y, ringWidth, ringWidth, 0);
			Body rRng = createPulleyRing(BodyType.KinematicBody, x + bridgeWidth/2 - ringWidth/2f , midY, ringWidth/2f, 1, 1000f, false);
			rRng.setTransform(x + bridgeWidth/2 - ringWidth/2f + 0.5f, midY, 0);
			rRng.setAngularVelocity(2*dir);
			setUserData(rRng, PlatformType.ring0);
			rElement = new GBFileMappedElement(rRng, assets.dyRing0, lRng.getPosition().x, lRng.getPosition().y, ringWidth, ringWidth, 0);
			
			mappedElement = new ArrayList<GBFileMappedElement>();  
			// Height of the top run: ring centre plus half the ring's pixel height in world units
			// (h/80 = h/40/2), lowered by three quarters of a link thickness (0.1875).
			y = midY + (assets.dyRing0.getHeight()/80f) - 0.25f*3/4;
			float startX = x - bridgeWidth/2 + width/2;
			// Links per straight run and per end; for example, bridgeWidth 12 gives 16 links on
			// top and 16 on the bottom.
			int e_count = (int)(bridgeWidth/width);
			int h_count = (int)(ringWidth/width);
			
			PolygonShape shape = new PolygonShape();
			shape.setAsBox(width / 2, height / 2);
			FixtureDef fd = new FixtureDef();
			fd.shape = shape;
			fd.density = 10f;
			fd.friction = 10000f;
			fd.filter.categoryBits = PLAT;
			fd.filter.maskBits = (short) (WHEEL | HEAD | SENSOR | PLAT);
			
			PolygonShape _shape = new PolygonShape();
			_shape.setAsBox(height/2, width/2);
			FixtureDef _fd = new FixtureDef();
			_fd.shape = _shape;
			_fd.density = 10f;
			_fd.friction = 10000f;
			_fd.filter.categoryBits = PLAT;
			_fd.filter.maskBits = (short) (WHEEL | HEAD | SENSOR | PLAT);	
			
			RevoluteJointDef jd = new RevoluteJointDef();
			
			BodyDef _bd = new BodyDef();
			_bd.type = BodyType.DynamicBody;
			_bd.position.set(startX, y);
			// First top link, created outside the loops so the closing joint can attach to it.
			Body initBody = world.createBody(_bd);
			initBody.createFixture(fd);
			mappedElement.add(new GBFileMappedElement(initBody, assets.dyBridge, initBody.getPosition().x, initBody.getPosition().y, width, height, 0));
			Body prevBody = initBody;
			int i = 1;
			// Rest of the top run, left to right, starting at 1 because link 0 already exists.
			for (i = 1; i < e_count; i++) {
				BodyDef bd = new BodyDef();
				bd.type = BodyType.DynamicBody;
				bd.position.set(width*i + startX, y);
				Body body = world.createBody(bd);
				body.createFixture(fd);
				Vector2 anchor = new Vector2(startX - width/2 + width*i, y);
				jd.initialize(prevBody, body, anchor);
				world.createJoint(jd);
				setUserData(body, PlatformType.ring0);
				mappedElement.add(new GBFileMappedElement(body, assets.dyBridge, body.getPosition().x, body.getPosition().y, width, height, 0));
				prevBody = body;
			}
			
			// x of the right end of the top run, where the right side drops.
			startX = startX - width/2 + width*e_count;
			for (i = 0; i < h_count; i++) {
				BodyDef bd = new BodyDef();
				bd.type = BodyType.DynamicBody;
				bd.position.set(startX, y - width/2 - width*i);
				Body body = world.createBody(bd);
				body.createFixture(_fd);
				Vector2 anchor = new Vector2(startX, y - width*i);
				jd.initialize(prevBody, body, anchor);
				world.createJoint(jd);
				setUserData(body, PlatformType.ring0);
				mappedElement.add(new GBFileMappedElement(body, assets.dyBridge1, body.getPosition().x, body.getPosition().y, height, width, 0));
				prevBody = body;
			}
			
			// y of the bottom run, h_count links below the top.
			y -= width*h_count;
			// Bottom run, right to left, with each centre half a link left of its anchor.
			for (i = 0; i < e_count; i++) {
				BodyDef bd = new BodyDef();
				bd.type = BodyType.DynamicBody;
				bd.position.set(startX - width/2 - width*i, y);
				Body body = world.createBody(bd);
				body.createFixture(fd);
				Vector2 anchor = new Vector2(startX - width*i, y);
				jd.initialize(prevBody, body, anchor);
				world.createJoint(jd);
				setUserData(body, PlatformType.ring0);
				mappedElement.add(new GBFileMappedElement(body, assets.dyBridge3, body.getPosition().x, body.getPosition().y, width, height, 0));
				prevBody = body;
			}
			
			// x of the left end of the bottom run, which works out to the first link's left edge
			// (its centre minus half a link).
			startX = startX - width*e_count;
			// Left side, upward back to the top run's height.
			for (i = 0; i < h_count; i++) {
				BodyDef bd = new BodyDef();
				bd.type = BodyType.DynamicBody;
				bd.position.set(startX, y + width/2 + width*i);
				Body body = world.createBody(bd);
				body.createFixture(_fd);
				Vector2 anchor = new Vector2(startX, y + width*i);
				jd.initialize(prevBody, body, anchor);
				world.createJoint(jd);
				setUserData(body, PlatformType.ring0);
				mappedElement.add(new GBFileMappedElement(body, assets.dyBridge2, body.getPosition().x, body.getPosition().y, height, width, 0));
				prevBody = body;
			}
			
			// close the loop back onto the first link
			Vector2 anchor = new Vector2(startX, y + width*h_count);
			// This anchor is the first link's left edge, so the last link joins the loop exactly
			// where it started.
			jd.initialize(prevBody, initBody, anchor);
			world.createJoint(jd);
			shape.dispose();
			_shape.dispose();
		}
		
		@Override
		void update(float deltatime) {
			
		}

		@Override
		void render(SpriteBatch batch) {
			int len = mappedElement.size();
			for(int i = 0; i < len; i++){
				GBFileMappedElement map = mappedElement.get(i);
				map.renderDyanmic(batch);
			}
			lElement.renderDyanmic(batch);
			rElement.renderDyanmic(batch);
		}
		
		/**
		 * Does not reposition the loop; it only runs five 1/60 s steps of the whole world with 4
		 * velocity and 4 position iterations, which move every body in the world.
		 */
		void init(){
			for(int i = 0; i < 5; i++){
				world.step(1/60f, 4, 4);
			}
		} 
		
	}
	

}

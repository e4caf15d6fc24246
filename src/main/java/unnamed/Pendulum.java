/*
 * Drives a rotating 22x22 sprite with fixed-point physics: a heading in radians, a scalar speed,
 * and smoothed x and y velocity components. Each frame, update(Fixed) turns acceleration into
 * speed starting from lastSpeed, which only reset changes here. update(boolean, boolean, Fixed)
 * turns the heading from left/right input and picks the matching rotation frame. moveX and moveY
 * project the distance travelled onto the heading and return whole-pixel shifts. accelerate and
 * brake set the acceleration, drag and force cap those steps read, while bounce reverses motion
 * after a hit; all arithmetic reuses mutable Fixed scratch fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Pendulum extends Sprite
{

    public Pendulum(Fixed frameTime)
        throws Exception
    {
        // The sheet is cut into 22x22 frames; createImage can throw, hence the throws clause.
        super(Image.createImage(Resources.evoSpritePath), frameWidth, frameHeight);
        stepSize = airStep;
        // A private copy of airDrag at first; accelerate and brake later point drag at the shared
        // static objects themselves.
        drag = new Fixed(airDrag);
        speed = new Fixed(0);
        step = new Fixed();
        lastSpeed = new Fixed(0);
        bounced = false;
        colliding = false;
        steering = false;
        acceleration = 0;
        direction = new Fixed(0);
        force = new Fixed(0);
        frameIndex = new Fixed(0);
        temp = new Fixed();
        temp2 = new Fixed();
        temp3 = new Fixed();
        tmpAngle = new Fixed();
        tmpA = new Fixed();
        tmpB = new Fixed();
        work = new Fixed();
        targetY = new Fixed();
        velocityY = new Fixed();
        velocityX = new Fixed();
        targetX = new Fixed();
        // Centring the reference pixel makes every rotation frame turn about the middle of the
        // sprite and lets callers position it by its centre.
        defineReferencePixel(frameWidth / 2, frameHeight / 2);
        setFrameSequence(frameSequence);
        // baseVector and tempVector are static, so every new instance overwrites them for all:
        // baseVector holds frameTime and tempVector holds frameTime squared over two, e.g. 0.1
        // gives 0.005.
        baseVector.set(frameTime);
        tempVector.set(frameTime);
        tempVector.mul(baseVector);
        tempVector.divInt(2);
    }

    // sine of the current direction, looked up in the quarter-wave table
    private Fixed sinOffset()
    {
        work.set(direction);
        work.mul(radToDeg);
        int i;
        // Only one wrap is applied, which covers -360 up to 719 degrees; steering keeps direction
        // within [0, 2π].
        if((i = work.toInt()) >= 360)
            i -= 360;
        else
        if(i < 0)
            i += 360;
        // Quadrant symmetry folds any degree onto the 91-entry table: 200 degrees reads entry 20
        // and negates it to -0.342, and 270 reads entry 90 to give -1.
        if(i >= 0 && i < 90)
            work.set(sineTable[i]);
        else
        if(i >= 90 && i < 180)
            work.set(sineTable[180 - i]);
        else
        if(i >= 180 && i < 270)
        {
            work.set(sineTable[i - 180]);
            work.negate();
        } else
        {
            work.set(sineTable[360 - i]);
            work.negate();
        }
        // Returns the shared work field itself, so a caller must copy it before the next sinOffset
        // or cosOffset call.
        return work;
    }

    // cosine of the current direction, as the sine shifted by a quarter turn
    private Fixed cosOffset()
    {
        work.set(direction);
        // sin(θ + 90°) equals cos θ, so the rest mirrors sinOffset; direction 0 becomes 90 degrees
        // and reads entry 90, giving 1.
        work.add(Fixed.HALF_PI);
        work.mul(radToDeg);
        int i;
        if((i = work.toInt()) >= 360)
            i -= 360;
        else
        if(i < 0)
            i += 360;
        if(i >= 0 && i < 90)
            work.set(sineTable[i]);
        else
        if(i >= 90 && i < 180)
            work.set(sineTable[180 - i]);
        else
        if(i >= 180 && i < 270)
        {
            work.set(sineTable[i - 180]);
            work.negate();
        } else
        {
            work.set(sineTable[360 - i]);
            work.negate();
        }
        return work;
    }

    /**
     * Puts the sprite back at rest on the first frame with heading 0, gives the velocity and
     * target fields new Fixed objects and restores the speed limits, which are static and so
     * shared by every instance.
     */
    public final void reset()
    {
        setFrame(0);
        speed.set(0);
        step.set(0);
        lastSpeed.set(0);
        bounced = false;
        steering = false;
        direction.set(0);
        acceleration = 0;
        targetY = new Fixed();
        velocityY = new Fixed();
        velocityX = new Fixed();
        targetX = new Fixed();
        upperLimit = maxSpeed;
        lowerLimit = minSpeed;
    }

    /**
     * Sets speed to lastSpeed plus acceleration times frameTime, clamped to [lowerLimit,
     * upperLimit]; lastSpeed is not advanced here. Example: lastSpeed 100, acceleration 90 and
     * frameTime 0.5 give 145, which is cut to 120.
     */
    public final void update(Fixed frameTime)
    {
        temp.set(acceleration);
        temp.mul(frameTime);
        temp.add(lastSpeed);
        speed.set(temp);
        if(speed.exceeds(upperLimit))
        {
            speed.set(upperLimit);
            return;
        }
        if(speed.isBelow(lowerLimit))
            speed.set(lowerLimit);
    }

    /**
     * Axis-aligned box test with inclusive edges: the strict comparisons let boxes that only touch
     * count, so x1 = 0 with width1 = 10 overlaps x2 = 10.
     */
    public static final boolean overlaps(int x1, int y1, int width1, int height1, int x2, int y2, 
            int width2, int height2)
    {
        if(y1 + height1 < y2)
            return false;
        if(y1 > y2 + height2)
            return false;
        if(x1 + width1 < x2)
            return false;
        return x1 <= x2 + width2;
    }

    /**
     * Forward speed reverses at 30 percent (100 becomes -30) with an impulse of 1, while reverse
     * speed flips fully with an impulse of 3. Each velocity component is scaled by 0.6, pushed
     * that impulse further from zero and negated, so velocityX 5 becomes 3, then 4, then -4. The
     * shared limits are restored last.
     */
    public final void bounce()
    {
        temp.set(speed);
        if(speed.atLeast(0))
        {
            temp.mul(bounceFactor);
            speed.set(temp);
            temp.set(one);
        } else
        {
            temp.mul(minusOne);
            speed.set(temp);
            temp.set(three);
        }
        velocityX.mul(spring);
        if(velocityX.atLeast(0))
            velocityX.add(temp);
        else
            velocityX.sub(temp);
        velocityX.negate();
        velocityY.mul(spring);
        if(velocityY.atLeast(0))
            velocityY.add(temp);
        else
            velocityY.sub(temp);
        velocityY.negate();
        upperLimit = maxSpeed;
        lowerLimit = minSpeed;
    }

    /**
     * Scales the argument in place and returns that same object, so the caller's value is
     * overwritten.
     */
    private static final Fixed toDegrees(Fixed radians)
    {
        radians.mul(radToDeg);
        return radians;
    }

    /**
     * Distance along x is (acceleration·t·t/2 + lastSpeed·t)·sin(direction). velocityX moves only
     * a drag fraction of the way toward that target, and the rounded result is the pixel shift.
     * With drag 0.08, target 10 and velocityX 0, velocityX becomes 0.8.
     */
    public final int moveX(Fixed frameTime)
    {
        // sinOffset hands back the shared work field, so its value is copied before the arithmetic
        // below.
        tmpAngle.set(sinOffset());
        tmpA.set(acceleration);
        temp.set(frameTime);
        temp.divInt(2);
        tmpA.mul(frameTime);
        tmpA.mul(temp);
        tmpA.mul(tmpAngle);
        tmpB.set(lastSpeed);
        tmpB.mul(frameTime);
        tmpB.mul(tmpAngle);
        targetX.set(tmpA);
        targetX.add(tmpB);
        temp.set(targetX);
        temp.sub(velocityX);
        temp.mul(drag);
        velocityX.add(temp);
        temp.set(velocityX);
        temp.round();
        return temp.toInt();
    }

    /**
     * Same scheme as moveX with the cosine, so heading 0 moves purely along y and π/2 purely along
     * x.
     */
    public final int moveY(Fixed frameTime)
    {
        temp3.set(cosOffset());
        tmpA.set(acceleration);
        temp.set(frameTime);
        temp.divInt(2);
        tmpA.mul(frameTime);
        tmpA.mul(temp);
        tmpA.mul(temp3);
        tmpB.set(lastSpeed);
        tmpB.mul(frameTime);
        tmpB.mul(temp3);
        targetY.set(tmpA);
        targetY.add(tmpB);
        temp.set(targetY);
        temp.sub(velocityY);
        temp.mul(drag);
        velocityY.add(temp);
        temp.set(velocityY);
        temp.round();
        return temp.toInt();
    }

    /**
     * drag now refers to the static airDrag, so it must only be read, never scaled in place.
     */
    public final void accelerate()
    {
        acceleration = accelerationRate;
        drag = airDrag;
        stepSize = airStep;
    }

    /**
     * While speed is zero or forward, heavy drag 0.6 and the larger force cap 10 apply; once
     * reversing, the air values return.
     */
    public final void brake()
    {
        acceleration = brakingRate;
        if(speed.atLeast(0))
        {
            drag = groundDrag;
            stepSize = groundStep;
            return;
        } else
        {
            drag = airDrag;
            stepSize = airStep;
            return;
        }
    }

    /**
     * Steering acts only while |speed| exceeds speedThreshold; below it, force, heading and frame
     * stay as they were. Left wins when both keys are held.
     */
    public final void update(boolean left, boolean right, Fixed frameTime)
    {
        temp.set(speed);
        temp.abs();
        if(temp.exceeds(speedThreshold))
        {
            if(left)
            {
                // Each held frame adds kickImpulse·frameTime: with frameTime 0.05 that is 1.8, so
                // the air cap of 9 is reached after 5 frames.
                temp.set(kickImpulse);
                temp.mul(frameTime);
                force.sub(temp);
                steering = true;
            } else
            if(right)
            {
                temp.set(kickImpulse);
                temp.mul(frameTime);
                force.add(temp);
                steering = true;
            } else
            {
                // Releasing both keys drops the force at once, so turning stops immediately.
                force.set(0);
                steering = false;
            }
            // clamp the force to [-stepSize, stepSize]
            temp.set(stepSize);
            temp.mulInt(-1);
            if(force.exceeds(stepSize))
                force.set(stepSize);
            else
            if(force.lessThan(temp))
                force.set(temp);
            // step is the length of the smoothed velocity vector, so turning scales with actual
            // movement.
            temp.set(velocityX);
            temp.mul(velocityX);
            temp2.set(velocityY);
            temp2.mul(velocityY);
            temp.add(temp2);
            temp.sqrt();
            step.set(temp);
            // Turn per frame is |force·step·turnRate|: force 9 and step 5 give 0.0675 radians.
            temp.set(force);
            temp.mul(step);
            temp.mul(turnRate);
            temp.abs();     // the sign of the force picks the branch below
            // advance the direction and keep it within one full turn
            if(force.isBelow(0))
            {
                direction.sub(temp);
                temp.set(Fixed.TWO_PI);
                temp.negate();
                if(direction.atMost(temp))
                    direction.add(Fixed.TWO_PI);
            } else
            {
                direction.add(temp);
                if(direction.greaterThan(Fixed.TWO_PI))
                    direction.sub(Fixed.TWO_PI);
            }
            // With the wraps above this keeps direction within [0, 2π]: turning left from 0.02 by
            // 0.05 gives -0.03, which becomes about 6.253.
            if(direction.isBelow(0))
                direction.add(Fixed.TWO_PI);
            // Frames are 11.25 degrees apart, 32 per turn, and the modulo maps 360 degrees back to
            // 0: π/2 gives 90 degrees, sequence position 8, which shows image frame 16.
            frameIndex.set(direction);
            frameIndex = toDegrees(frameIndex);
            frameIndex.div(frameScale);
            setFrame(frameIndex.toInt() % frameCount);
            return;
        } else
        {
            return;
        }
    }

    public static Fixed groundDrag;
    public static Fixed airDrag;
    public static Fixed damping = new Fixed("0.86");
    public Fixed speed;
    public Fixed step;
    public Fixed drag;
    public Fixed lastSpeed;
    public int acceleration;
    /**
     * Cap on the magnitude of force while steering, taken from groundStep or airStep.
     */
    public int stepSize;
    public boolean bounced;
    public boolean colliding;
    public boolean steering;
    public static int frameWidth = 22;
    public static int frameHeight = 22;
    public static int accelerationRate = 90;
    public static int brakingRate = -120;
    public static int minSpeed = -60;
    public static int maxSpeed = 120;
    public static int groundStep = 10;
    public static int airStep = 9;
    public static int kickImpulse = 36;
    public static int speedThreshold = 20;
    public static int offRoadSpeed = 60;
    public static int dustSpeed = 60;
    /**
     * Signed turning force built up while a key is held; its sign picks the turn direction.
     */
    public Fixed force;
    public static Fixed turnRate = new Fixed("0.0015");
    public Fixed direction;
    public Fixed frameIndex;
    public Fixed temp;
    public Fixed temp2;
    public Fixed temp3;
    public Fixed tmpAngle;
    public Fixed tmpA;
    public Fixed tmpB;
    public Fixed work;
    public static Fixed three = new Fixed("3");
    public static Fixed one = new Fixed("1");
    public static Fixed bounceFactor = new Fixed("-0.3");
    public static Fixed minusOne = new Fixed("-1");
    public static Fixed spring = new Fixed("0.6");
    public static final Fixed baseVector = new Fixed();
    public static final Fixed tempVector = new Fixed();
    /**
     * Per-frame displacement targets that velocityX and velocityY ease toward.
     */
    private Fixed targetY;
    private Fixed targetX;
    private Fixed velocityY;
    private Fixed velocityX;
    public static int precision = 8;
    public static Fixed frameScale = new Fixed("11.25");
    /**
     * Rotated by precision (8), so position 0, heading 0, shows image frame 8; 32 entries, one per
     * 11.25 degrees.
     */
    public static final int frameSequence[] = {
        precision, precision + 1, precision + 2, precision + 3, precision + 4, precision + 5, precision + 6, precision + 7, precision + 8, precision + 9, 
        precision + 10, precision + 11, precision + 12, precision + 13, precision + 14, precision + 15, precision + 16, precision + 17, precision + 18, precision + 19, 
        precision + 20, precision + 21, precision + 22, precision + 23, 0, 1, 2, 3, 4, 5, 
        6, 7
    };
    public static final int frameCount;
    public static Fixed sineTable[];
    public static Fixed radToDeg = new Fixed("57.2957795");
    /**
     * Static, so bounce or reset on any instance restores the limits for all.
     */
    public static int upperLimit;
    public static int lowerLimit;

    /**
     * Runs after the field initializers above, in textual order, so maxSpeed, minSpeed and
     * frameSequence already hold their values here.
     */
    static 
    {
        groundDrag = new Fixed("0.6");
        airDrag = new Fixed("0.08");
        upperLimit = maxSpeed;
        lowerLimit = minSpeed;
        frameCount = frameSequence.length;
        // sines of 0..90 degrees in one-degree steps
        sineTable = (new Fixed[] {
            new Fixed("0"), new Fixed("0.0174"), new Fixed("0.0348"), new Fixed("0.0523"), new Fixed("0.0697"), new Fixed("0.0871"), new Fixed("0.1045"), new Fixed("0.1218"), new Fixed("0.1391"), new Fixed("0.1564"), 
            new Fixed("0.1736"), new Fixed("0.1908"), new Fixed("0.2079"), new Fixed("0.2249"), new Fixed("0.2419"), new Fixed("0.2588"), new Fixed("0.2756"), new Fixed("0.2923"), new Fixed("0.309"), new Fixed("0.3255"), 
            new Fixed("0.342"), new Fixed("0.3583"), new Fixed("0.3746"), new Fixed("0.3907"), new Fixed("0.4067"), new Fixed("0.4226"), new Fixed("0.4383"), new Fixed("0.4539"), new Fixed("0.4694"), new Fixed("0.4848"), 
            new Fixed("0.4999"), new Fixed("0.515"), new Fixed("0.5299"), new Fixed("0.5446"), new Fixed("0.5591"), new Fixed("0.5735"), new Fixed("0.5877"), new Fixed("0.6018"), new Fixed("0.6156"), new Fixed("0.6293"), 
            new Fixed("0.6427"), new Fixed("0.656"), new Fixed("0.6691"), new Fixed("0.6819"), new Fixed("0.6946"), new Fixed("0.7071"), new Fixed("0.7193"), new Fixed("0.7313"), new Fixed("0.7431"), new Fixed("0.7547"), 
            new Fixed("0.766"), new Fixed("0.7771"), new Fixed("0.788"), new Fixed("0.7986"), new Fixed("0.809"), new Fixed("0.8191"), new Fixed("0.829"), new Fixed("0.8386"), new Fixed("0.848"), new Fixed("0.8571"), 
            new Fixed("0.866"), new Fixed("0.8746"), new Fixed("0.8829"), new Fixed("0.891"), new Fixed("0.8987"), new Fixed("0.9063"), new Fixed("0.9135"), new Fixed("0.9205"), new Fixed("0.9271"), new Fixed("0.9335"), 
            new Fixed("0.9396"), new Fixed("0.9455"), new Fixed("0.951"), new Fixed("0.9563"), new Fixed("0.9612"), new Fixed("0.9659"), new Fixed("0.9702"), new Fixed("0.9743"), new Fixed("0.9781"), new Fixed("0.9816"), 
            new Fixed("0.9848"), new Fixed("0.9876"), new Fixed("0.9902"), new Fixed("0.9925"), new Fixed("0.9945"), new Fixed("0.9961"), new Fixed("0.9975"), new Fixed("0.9986"), new Fixed("0.9993"), new Fixed("0.9998"), 
            new Fixed("1")
        });
    }
}

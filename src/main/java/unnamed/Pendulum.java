package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Pendulum extends Sprite
{

    public Pendulum(Fixed l)
        throws Exception
    {
        super(Image.createImage(Resources.evoSpritePath), frameWidth, frameHeight);
        stepSize = airStep;
        drag = new Fixed(airDrag);
        angle = new Fixed(0);
        step = new Fixed();
        origin = new Fixed(0);
        swinging = false;
        inRegion = false;
        pressed = false;
        heading = 0;
        phase = new Fixed(0);
        force = new Fixed(0);
        frameIndex = new Fixed(0);
        temp = new Fixed();
        temp2 = new Fixed();
        temp3 = new Fixed();
        tmpAngle = new Fixed();
        tmpA = new Fixed();
        tmpB = new Fixed();
        work = new Fixed();
        leftPos = new Fixed();
        leftVel = new Fixed();
        rightVel = new Fixed();
        rightPos = new Fixed();
        defineReferencePixel(frameWidth / 2, frameHeight / 2);
        setFrameSequence(frameSequence);
        baseVector.set(l);
        tempVector.set(l);
        tempVector.mul(baseVector);
        tempVector.divInt(2);
    }

    // sine of the current phase, looked up in the quarter-wave table
    private Fixed sinOffset()
    {
        work.set(phase);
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

    // cosine of the current phase, as the sine shifted by a quarter turn
    private Fixed cosOffset()
    {
        work.set(phase);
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

    public final void reset()
    {
        setFrame(0);
        angle.set(0);
        step.set(0);
        origin.set(0);
        swinging = false;
        pressed = false;
        phase.set(0);
        heading = 0;
        leftPos = new Fixed();
        leftVel = new Fixed();
        rightVel = new Fixed();
        rightPos = new Fixed();
        upperLimit = maxSwing;
        lowerLimit = minSwing;
    }

    public final void update(Fixed l)
    {
        temp.set(heading);
        temp.mul(l);
        temp.add(origin);
        angle.set(temp);
        if(angle.exceeds(upperLimit))
        {
            angle.set(upperLimit);
            return;
        }
        if(angle.isBelow(lowerLimit))
            angle.set(lowerLimit);
    }

    public static final boolean overlaps(int i, int j, int k1, int l1, int i2, int j2, 
            int k2, int l2)
    {
        int i3 = i;
        int j3 = i2;
        int k3 = i + k1;
        int l3 = i2 + k2;
        int i4 = j;
        int j4 = j2;
        int k4 = j + l1;
        int l4 = j2 + l2;
        if(k4 < j4)
            return false;
        if(i4 > l4)
            return false;
        if(k3 < j3)
            return false;
        return i3 <= l3;
    }

    public final void applyKick()
    {
        temp.set(angle);
        if(angle.atLeast(0))
        {
            temp.mul(bounceFactor);
            angle.set(temp);
            temp.set(one);
        } else
        {
            temp.mul(minusOne);
            angle.set(temp);
            temp.set(three);
        }
        rightVel.mul(spring);
        if(rightVel.atLeast(0))
            rightVel.add(temp);
        else
            rightVel.sub(temp);
        rightVel.negate();
        leftVel.mul(spring);
        if(leftVel.atLeast(0))
            leftVel.add(temp);
        else
            leftVel.sub(temp);
        leftVel.negate();
        upperLimit = maxSwing;
        lowerLimit = minSwing;
    }

    private static final Fixed toDegrees(Fixed l)
    {
        l.mul(radToDeg);
        return l;
    }

    public final int leftFrame(Fixed l)
    {
        tmpAngle.set(sinOffset());
        tmpA.set(heading);
        temp.set(l);
        temp.divInt(2);
        tmpA.mul(l);
        tmpA.mul(temp);
        tmpA.mul(tmpAngle);
        tmpB.set(origin);
        tmpB.mul(l);
        tmpB.mul(tmpAngle);
        rightPos.set(tmpA);
        rightPos.add(tmpB);
        temp.set(rightPos);
        temp.sub(rightVel);
        temp.mul(drag);
        rightVel.add(temp);
        temp.set(rightVel);
        temp.round();
        return temp.toInt();
    }

    public final int rightFrame(Fixed l)
    {
        temp3.set(cosOffset());
        tmpA.set(heading);
        temp.set(l);
        temp.divInt(2);
        tmpA.mul(l);
        tmpA.mul(temp);
        tmpA.mul(temp3);
        tmpB.set(origin);
        tmpB.mul(l);
        tmpB.mul(temp3);
        leftPos.set(tmpA);
        leftPos.add(tmpB);
        temp.set(leftPos);
        temp.sub(leftVel);
        temp.mul(drag);
        leftVel.add(temp);
        temp.set(leftVel);
        temp.round();
        return temp.toInt();
    }

    public final void resetHeading()
    {
        heading = startAngle;
        drag = airDrag;
        stepSize = airStep;
    }

    public final void flipHeading()
    {
        heading = reboundAngle;
        if(angle.atLeast(0))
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

    public final void update(boolean flag, boolean flag1, Fixed l)
    {
        temp.set(angle);
        temp.abs();
        if(temp.exceeds(speedThreshold))
        {
            if(flag)
            {
                temp.set(kickImpulse);
                temp.mul(l);
                force.sub(temp);
                pressed = true;
            } else
            if(flag1)
            {
                temp.set(kickImpulse);
                temp.mul(l);
                force.add(temp);
                pressed = true;
            } else
            {
                force.set(0);
                pressed = false;
            }
            // clamp the force to [-stepSize, stepSize]
            temp.set(stepSize);
            temp.mulInt(-1);
            if(force.exceeds(stepSize))
                force.set(stepSize);
            else
            if(force.lessThan(temp))
                force.set(temp);
            temp.set(rightVel);
            temp.mul(rightVel);
            temp2.set(leftVel);
            temp2.mul(leftVel);
            temp.add(temp2);
            temp.sqrt();
            step.set(temp);
            temp.set(force);
            temp.mul(step);
            temp.mul(gravity);
            temp.abs();     // the sign of the force picks the branch below
            // advance the phase and keep it within one full turn
            if(force.isBelow(0))
            {
                phase.sub(temp);
                temp.set(Fixed.TWO_PI);
                temp.negate();
                if(phase.atMost(temp))
                    phase.add(Fixed.TWO_PI);
            } else
            {
                phase.add(temp);
                if(phase.greaterThan(Fixed.TWO_PI))
                    phase.sub(Fixed.TWO_PI);
            }
            if(phase.isBelow(0))
                phase.add(Fixed.TWO_PI);
            frameIndex.set(phase);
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
    public Fixed angle;
    public Fixed step;
    public Fixed drag;
    public Fixed origin;
    public int heading;
    public int stepSize;
    public boolean swinging;
    public boolean inRegion;
    public boolean pressed;
    public static int frameWidth = 22;
    public static int frameHeight = 22;
    public static int startAngle = 90;
    public static int reboundAngle = -120;
    public static int minSwing = -60;
    public static int maxSwing = 120;
    public static int groundStep = 10;
    public static int airStep = 9;
    public static int kickImpulse = 36;
    public static int speedThreshold = 20;
    public static int holdTime = 60;
    public static int recoverTime = 60;
    public Fixed force;
    public static Fixed gravity = new Fixed("0.0015");
    public Fixed phase;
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
    private Fixed leftPos;
    private Fixed rightPos;
    private Fixed leftVel;
    private Fixed rightVel;
    public static int precision = 8;
    public static Fixed frameScale = new Fixed("11.25");
    public static final int frameSequence[] = {
        precision, precision + 1, precision + 2, precision + 3, precision + 4, precision + 5, precision + 6, precision + 7, precision + 8, precision + 9, 
        precision + 10, precision + 11, precision + 12, precision + 13, precision + 14, precision + 15, precision + 16, precision + 17, precision + 18, precision + 19, 
        precision + 20, precision + 21, precision + 22, precision + 23, 0, 1, 2, 3, 4, 5, 
        6, 7
    };
    public static final int frameCount;
    public static Fixed sineTable[];
    public static Fixed radToDeg = new Fixed("57.2957795");
    public static int upperLimit;
    public static int lowerLimit;

    static 
    {
        groundDrag = new Fixed("0.6");
        airDrag = new Fixed("0.08");
        upperLimit = maxSwing;
        lowerLimit = minSwing;
        new Fixed(180);
        frameCount = frameSequence.length;
        new Fixed("0.0174532925");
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

package racing;

/**
 * Holds the car physics state; the chassis, position, velocity and acceleration are made from the
 * engine, and the remaining vectors start null.
 */
final class CarState {

   Chassis chassis;
   /**
    * Heading starts at 0; the other numeric fields start at their Java default of zero.
    */
   public double heading = 0.0;
   Vec2f position;
   Vec2d velocity;
   Vec2d acceleration;
   double steering;
   double throttle;
   double brake;
   double mass;
   double inertia;
   Vec2d frontForce;
   Vec2d rearForce;
   double wheels;
   double slipAngle;
   double frontGrip;
   double rearGrip;
   Vec2d traction;
   int gear;
   int rpm;
   Vec2d frontWheel;
   Vec2d rearWheel;
   double drag;
   double rollingResistance;
   double lateralForce;
   double torque;
   Vec2d localVelocity;
   Vec2d localAcceleration;
   Vec2d resistance;
   public double fuelCapacity;
   double angularVelocity;
   double angularAcceleration;
   double wheelBase;


   public CarState(GameState2 engine) {
      this.chassis = new Chassis(engine);
      this.position = new Vec2f(engine);
      this.velocity = new Vec2d(engine);
      this.acceleration = new Vec2d(engine);
   }
}

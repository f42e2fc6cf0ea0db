/*
 * Groups the mutable values of one car: vector quantities such as velocity, forces and position,
 * and scalars for steering, slip, grip, gear, speed and wall or kerb contact counts. The vectors
 * and the chassis timeline all belong to the one engine instance passed in.
 */
package racing;

/**
 * Holds the car physics state; the chassis and every vector that the engine's physics step writes
 * through are made from the engine.
 */
final class CarState {

   Timeline chassis;
   public double heading = 0.0;
   Vec2f displacement;
   Vec2d velocity;
   Vec2d acceleration;
   double steerInput;
   double powerScale;
   double brakeInput;
   double mass;
   double inertia;
   Vec2d lateralFront;
   Vec2d lateralRear;
   double wheels;
   double rearSlip;
   double frontGrip;
   double rearGrip;
   Vec2d engineForce;
   double gear;
   double rpm;
   Vec2d position;
   double drag;
   double rollingResistance;
   double lateralForce;
   double torque;
   Vec2d localVelocity;
   Vec2d accelVec;
   Vec2d dragForce;
   public double fuelCapacity;
   double angularVelocity;
   double angularAccel;
   double wheelBase;
   double gearRatio;
   double corneringStiffness;
   double yawVelocityTerm;
   double frontSlip;
   double slipSum;
   double slipDiff;
   double normalLoad;
   Vec2d totalForce;
   double speed;
   int wallContacts;
   int kerbContacts;


   /**
    * Every object-typed field is created here from the given engine, so none is null after
    * construction. The scalar fields stay at zero until something writes them.
    */
   public CarState(GameState2 engine) {
      this.chassis = new Timeline(engine);
      this.displacement = new Vec2f(engine);
      this.velocity = new Vec2d(engine);
      this.acceleration = new Vec2d(engine);
      this.position = new Vec2d(engine);
      this.engineForce = new Vec2d(engine);
      this.lateralFront = new Vec2d(engine);
      this.lateralRear = new Vec2d(engine);
      this.dragForce = new Vec2d(engine);
      this.accelVec = new Vec2d(engine);
      this.totalForce = new Vec2d(engine);
      this.localVelocity = new Vec2d(engine);
   }
}

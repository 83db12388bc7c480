/*
 * Generic client tying a Mina state machine to a controller proxy and a model, and holding the
 * services its handlers can reach. The constructor stores the controller, handler and model
 * classes. initStateMachine then creates the handler and builds the machine around it, starting at
 * initState. It also creates a proxy of the controller type that turns method calls into events on
 * that machine, and builds the model over the same state context. Other services are injected
 * later through setters and are null until then.
 */
package com.garnovan.easytaxi.lib.common;

import com.garnovan.easytaxi.lib.api.IConfigProvider;
import com.garnovan.easytaxi.lib.api.IImageCommunicator;
import com.garnovan.easytaxi.lib.api.ILocator;
import com.garnovan.easytaxi.lib.api.IProgressDialogManager;
import com.garnovan.easytaxi.lib.api.IRouteGenerator;
import com.garnovan.easytaxi.lib.api.geo.IGeoTool;
import com.garnovan.easytaxi.lib.api.s2dm.S2DMService;
import com.garnovan.easytaxi.lib.api.ticker.ITicker;
import com.garnovan.easytaxi.lib.statemachine.CopuledThreadStateMachine;
import com.garnovan.easytaxi.lib.statemachine.CopuledThreadStateMachineFactory;
import com.garnovan.easytaxi.lib.statemachine.DecopuledThreadStateMachine;
import com.garnovan.easytaxi.lib.statemachine.DecopuledThreadStateMachineFactory;
import com.garnovan.easytaxi.lib.statemachine.ObservableStateMachine;
import com.garnovan.easytaxi.lib.statemachine.StateMachineListener;

import java.lang.reflect.Constructor;

import org.apache.mina.statemachine.StateMachine;
import org.apache.mina.statemachine.StateMachineProxyBuilder;
import org.apache.mina.statemachine.annotation.Transition;
import org.apache.mina.statemachine.context.SingletonStateContextLookup;
import org.apache.mina.statemachine.context.StateContext;
import org.apache.mina.statemachine.event.Event;

public class BaseClient<StateMachineController, StateMachineHandler, StateMachineModel> {
   protected ILocator locator;
   protected S2DMService s2dmService;
   protected ITicker ticker;
   protected IConfigProvider configProvider;
   /**
    * These start null and stay null until their setters run; dialogManager is also set by the
    * constructor.
    */
   protected IRouteGenerator routeGenerator = null;
   protected IGeoTool geoTool = null;
   protected IProgressDialogManager dialogManager = null;
   protected IImageCommunicator imageCommunicator = null;

   protected StateMachineModel model;
   protected StateMachine stateMachine = null;

   /**
    * smcc is the controller type to proxy, smhc the handler created through its no-argument
    * constructor, and smmc the model, which needs a public constructor taking one StateContext.
    */
   protected Class<StateMachineController> smcc = null;
   protected Class<StateMachineHandler> smhc = null;
   private Class<StateMachineModel> smmc = null;
   
   /**
    * The handler holds the transition methods the machine dispatches to; smc is the proxy through
    * which callers drive the machine.
    */
   protected StateMachineHandler smh = null;
   protected StateMachineController smc = null;

   private String dataToSendViaS2DM = null;

   public String getDataToSendViaS2DM()
   {
      return dataToSendViaS2DM;
   }

   public void setDataToSendViaS2DM( String s2DM )
   {
      dataToSendViaS2DM = s2DM;
   }

   public StateMachineController getController()
   {
      return smc;
   }

   /**
    * Failures while building the machine throw IllegalStateException; a failure building the model
    * is only printed, so the client can come back with model still null.
    */
   public BaseClient( IConfigProvider configProvider, ClassLoader classLoader, IProgressDialogManager dialogManager, boolean copuleThreads, Class<StateMachineController> smcc, Class<StateMachineHandler> smhc, Class<StateMachineModel> smmc, String initState )
   {
      this.configProvider = configProvider;
      this.dialogManager = dialogManager;
      this.smcc = smcc;
      this.smhc = smhc;
      this.smmc = smmc;

      // The reflective setup throws checked exceptions, so they are rewrapped as an unchecked one
      // and no client without a machine is returned.
      try {
         initStateMachine( classLoader, copuleThreads, initState );
      } catch( Exception e ) {
         throw new IllegalStateException( "State machine setup failed", e );
      }
   }

   @SuppressWarnings( { "unchecked", "rawtypes" } )
   private void initStateMachine( ClassLoader classLoader, boolean copuleThreads, String initState )
         throws IllegalAccessException, InstantiationException
   {
      smh = smhc.newInstance();
      // copuleThreads true builds a DecopuledThreadStateMachine, false a
      // CopuledThreadStateMachine; each factory gets the Transition annotation type, the start
      // state id and the handler.
      if( copuleThreads ) {
         DecopuledThreadStateMachineFactory df = DecopuledThreadStateMachineFactory.getInstance( Transition.class );
         stateMachine = (DecopuledThreadStateMachine) df.create( initState, smh );
      } else {
         CopuledThreadStateMachineFactory f = CopuledThreadStateMachineFactory.getInstance( Transition.class );
         stateMachine = (CopuledThreadStateMachine) f.create( initState, smh );
      }

      StateMachineProxyBuilder builder = new StateMachineProxyBuilder();
      // A singleton lookup hands every proxied call the same StateContext, so the whole client
      // shares one current state.
      SingletonStateContextLookup lookup = new SingletonStateContextLookup();
      builder.setStateContextLookup( lookup );
      // The proxy class for smcc is defined through this loader, so smcc must be visible from it.
      builder.setClassLoader( classLoader );
      smc = builder.create( smcc, stateMachine );

      try
      {
         // lookup(null) returns that singleton context, so the model reads the state the proxy
         // drives; getConstructor finds public constructors only.
         Constructor ct = smmc.getConstructor( new Class[] { StateContext.class } );
         model = (StateMachineModel) ct.newInstance( new Object[] { lookup.lookup( null ) } );
      } catch( Exception e )
      {
         e.printStackTrace();
      }
   }

   public ILocator getLocator()
   {
      return locator;
   }

   public void setLocator( ILocator locator )
   {
      this.locator = locator;
   }

   public S2DMService getS2dmService()
   {
      return s2dmService;
   }

   public void setS2dmService( S2DMService s2dmService )
   {
      this.s2dmService = s2dmService;
   }

   public ITicker getTicker()
   {
      return ticker;
   }

   public void setTicker( ITicker ticker )
   {
      this.ticker = ticker;
   }

   public IConfigProvider getConfigProvider()
   {
      return configProvider;
   }

   public IRouteGenerator getRouteGenerator()
   {
      return routeGenerator;
   }

   public void setRouteGenerator( IRouteGenerator routeGenerator )
   {
      this.routeGenerator = routeGenerator;
   }

   public IGeoTool getGeoTool()
   {
      return geoTool;
   }

   public void setGeoTool( IGeoTool geoTool )
   {
      this.geoTool = geoTool;
   }

   public IProgressDialogManager getDialogManager()
   {
      return dialogManager;
   }

   /**
    * The cast needs the machine to be a DecopuledThreadStateMachine, which the copuleThreads-true
    * branch builds; if it fails, the field has already been updated.
    */
   public void setDialogManager( IProgressDialogManager dm )
   {
      this.dialogManager = dm;
      ( (DecopuledThreadStateMachine) this.stateMachine ).setProgressDialogManager( dm );
   }

   public IImageCommunicator getImageCommunicator()
   {
      return imageCommunicator;
   }

   public void setImageCommunicator( IImageCommunicator imageCommunicator )
   {
      this.imageCommunicator = imageCommunicator;
   }

   public StateMachineModel getModel()
   {
      return model;
   }

   /**
    * Requires the machine to be an ObservableStateMachine; the listener is kept by the machine,
    * not by this client.
    */
   public void setStateChangeListener( StateMachineListener listener )
   {
      ( (ObservableStateMachine) this.stateMachine ).setListener( listener );
   }

   /**
    * Sends a ready-made Event straight to the machine, bypassing the controller proxy, so the
    * caller supplies the event's id, context and arguments.
    */
   public void handleEvent( Event e )
   {
      this.stateMachine.handle( e );

   }

   public StateMachineHandler getStateMachineHandler()
   {
      return smh;
   }
}

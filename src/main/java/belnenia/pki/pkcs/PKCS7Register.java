/*
 * Maps an interface class and an id to an implementation class, and creates instances through that
 * class's no-argument constructor. Both tables are static, so every PKCS7Register object shares
 * the same registrations and cached instances. register must run for an interface and id before
 * create can find them. With hashing on, the first instance is cached and returned on later calls.
 */
package belnenia.pki.pkcs;

import java.util.Hashtable;

import belnenia.pki.util.JetsErrorException;

final class PKCS7Register {
   private static Hashtable interfaces = new Hashtable();   
   private static Hashtable instances = new Hashtable();
   
   public PKCS7Register(){   	
   }   
   /**
    * Prints the stack trace and wraps either failure in JetsErrorException.
    */
   public Object create(Class implementation) 
   throws InstantiationException, IllegalAccessException {
      try {         
         return implementation.newInstance();
      }catch(InstantiationException ie){
         ie.printStackTrace();
         throw new JetsErrorException("로컬 구현 생성 중 오류 발생!",ie);
      }catch(IllegalAccessException ile){
         ile.printStackTrace();
         throw new JetsErrorException("로컬 구현 생성 중 오류 발생!",ile);
      }
   }
   
   public Object create(Class iface,Object implementationId,boolean hashing) 
   throws InstantiationException {
      Hashtable table = (Hashtable)interfaces.get(iface);
      if(table == null){
         throw new InstantiationException(iface.getName()+ ".");
      }
      Class implementation = (Class)table.get(implementationId);
      if(implementation == null){
         throw new InstantiationException(
            implementationId+ "에 대한 구현을 알 수 없습니다.");
      }      
      if(hashing){
         // The cache is keyed by implementation class, so two ids mapped to the same class share
         // one cached instance.
         Object instance = instances.get(implementation);
         if(instance != null){
            return instance;
         }
      }
     Object instance;
     try {
         instance = create(implementation);
     }catch(IllegalAccessException ie){
         throw  new InstantiationException(
          "클래스 "+implementation+"를 사용하여 "+
          implementationId+"의 인스턴스를 생성중 오류 발생 : "+
          ie.getMessage());
     }
     if(hashing){
        instances.put(implementation,instance);
     }
      return instance;
   }
      
   /**
    * A later registration under the same interface and id replaces the earlier class.
    */
   public void register(Class iface,Object implementationId,Class implementation){
      Hashtable table = (Hashtable)interfaces.get(iface);
      if(table == null){
         table = new Hashtable();
         interfaces.put(iface,table);
      }
      table.put(implementationId,implementation);  
   } 
}

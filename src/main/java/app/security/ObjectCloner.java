/*
 * Makes a deep copy of an object graph by serializing it into a byte array and reading it back, so
 * every object reached from the argument must be serializable. Any failure is printed to standard
 * output and rethrown, and both streams are closed either way.
 */
package app.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectCloner {

   // returns a deep copy of an object
public static Object cloneObject(Object obj)
         throws IOException, ClassNotFoundException {
      Object cloneObj = null;
      try {
         ObjectOutputStream oos = null;
         ObjectInputStream ois = null;
         try {
            // serialize and pass the object
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // By the time reset runs, the object is already written to baos, so the bytes read
            // back hold the full graph.
            oos.reset();
            oos.flush();
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ois = new ObjectInputStream(bais);
            cloneObj = ois.readObject();
         } catch (Exception e) {
            System.out.println("Exception in ObjectCloner = " + e);
            throw(e);
         } finally {
            if ( null != oos ) {
                oos.close(); 
            }
            if ( null != ois ) {
                ois.close();
            }
         }
         return cloneObj;
      } catch (Exception e) {
         throw(e);
      }
   }

}

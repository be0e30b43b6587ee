/*
 * Holds one callable function entry loaded from the rule binary: its id, return type id, name,
 * module, file, argument type ids, signature and a reflective Method. ReadFunction fills these
 * fields and then passes the finished object to the runtime's SetMethod. Method() returns whatever
 * the method field currently holds, which starts as null.
 */
package com.valnotix.NLP3.rules.runtime;

import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;
import java.lang.reflect.Method;

public class RFunction {

    protected String name = null;
    protected int FID = -1;
    protected int TID;
    protected String module = null;
    protected String file = null;
    protected int[] args = null;
    protected short signature = 0;
    protected java.lang.reflect.Method method = null;

    protected RFunction() {
    }

    public Method Method() {
        return method;
    }

    /**
     * Stream order is FID, return type id, name, module, file, argument type ids, signature. SetMethod
     * binds the reflective method and may throw, which aborts the read.
     */
    public static RFunction ReadFunction(InputStream stream, IRuntime runtime) throws Exception {

        RFunction function = new RFunction();

        function.FID = FileUtils.read_short(stream);
        function.TID = FileUtils.read_short(stream);
        function.name = FileUtils.read_name(stream);
        function.module = FileUtils.read_name(stream);
        function.file = FileUtils.read_name(stream);

        int len = FileUtils.read_short(stream);
        // A zero count yields an empty array rather than null.
        function.args = new int[len];
        for (int i = 0; i < len; i++) {
            function.args[i] = FileUtils.read_short(stream);
        }
        function.signature = FileUtils.read_short(stream);
        // Called only after every field is filled, so SetMethod receives the complete record.
        runtime.SetMethod(function);

        return function;
    }

}

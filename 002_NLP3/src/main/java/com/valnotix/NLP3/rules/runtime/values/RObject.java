/*
 * Object value tagged with OBJ_FUN_TYPE_ID that is built through its constructor; reading its data
 * from a stream always throws an exception.
 */
package com.valnotix.NLP3.rules.runtime.values;

import com.valnotix.NLP3.rules.runtime.IRuntime;

import java.io.InputStream;

public class RObject extends RValue {

    public RObject() {
        super(ITypeConstants.OBJ_FUN_TYPE_ID);
    }

    @Override
    protected void ReadValueData(InputStream stream, IRuntime runtime) throws Exception {
        throw new Exception("Not for implementation. Illegal call of this function");
    }

}

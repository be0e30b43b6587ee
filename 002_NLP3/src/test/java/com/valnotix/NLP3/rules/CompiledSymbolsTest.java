/*
 * Unit tests for the grammar compiler's symbol classes. They cover how a feature id is given and
 * kept, how members of set and value types are numbered and named, and the byte count that a
 * predicate's write returns.
 */
package com.valnotix.NLP3.rules;

import static org.junit.Assert.assertEquals;

import com.valnotix.NLP3.rules.functions.PredicateFunction;
import com.valnotix.NLP3.rules.operators.Equal;
import com.valnotix.NLP3.rules.types.ObjectType;
import com.valnotix.NLP3.rules.types.SetType;
import com.valnotix.NLP3.rules.types.ValueType;
import com.valnotix.NLP3.rules.values.Numeral;
import com.valnotix.NLP3.rules.values.Value;
import com.valnotix.NLP3.rules.values.functions.PredicateFunctionValue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

public class CompiledSymbolsTest {

	@Test
	public void featureIdsStayOnceGivenTheFirstOneIncluded() {
		// MAX_FEATURE_ID is a static counter shared by every Feature, so it is reset here for ids
		// to start at 0. A second EvaluateFID must keep the id already given, even the id 0.
		Feature.MAX_FEATURE_ID = 0;
		Feature first = new Feature("A", new ObjectType("object"));
		Feature second = new Feature("B", new ObjectType("object"));
		first.EvaluateFID();
		second.EvaluateFID();
		first.EvaluateFID();
		second.EvaluateFID();
		assertEquals(0, first.FID());
		assertEquals(1, second.FID());
	}

	@Test
	public void theFirstMemberOfASetOrValueTypeHasAName() {
		SetType set = new SetType("cases");
		ValueType value = new ValueType("pos");
		// AddMember returns the new member's index, counted from 0 for both kinds of type.
		assertEquals(0, set.AddMember("nom").intValue());
		assertEquals(0, value.AddMember("art").intValue());
		set.AddMember("gen");
		assertEquals("nom", set.Name(0));
		assertEquals("gen", set.Name(1));
		assertEquals("art", value.Name(0));
	}

	@Test
	public void aPredicateCountsTheBytesOfItsFunctionValues() throws Exception {
		Predicate predicate = new Predicate(true);
		// The predicate holds one feature compared with a function value that has a numeral
		// argument, so write has to count the bytes of the nested value too.
		predicate.AddNameValue(new NameValue(new Feature("GNC", new ObjectType("object")), new Equal(),
				new PredicateFunctionValue(new PredicateFunction("Agree", "m"),
						new LinkedList<Value>(Arrays.asList(new Numeral("1"))))));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int count = predicate.write(new DataOutputStream(bytes));
		// write must return exactly the number of bytes that reached the stream, or readers that
		// rely on it lose their position.
		assertEquals(bytes.size(), count);
	}
}

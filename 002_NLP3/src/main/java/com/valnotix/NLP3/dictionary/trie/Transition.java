package com.valnotix.NLP3.dictionary.trie;

// This class represents a node's transition
public class Transition
{
    /**
     * Node keeps transitions sorted by this symbol so getNode can binary-search them.
     */
    char 		symbol;			//Symbol used for selection
    Node 		destination;	//Node to select in case of match

    Transition (char symbol, Node destination)
    {
        this.symbol = symbol;
        this.destination = destination;
    }
}

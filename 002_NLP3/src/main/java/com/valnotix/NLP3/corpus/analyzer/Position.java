package com.valnotix.NLP3.corpus.analyzer;

public class Position {
	public Position(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}

	public void SetPosition(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}

	public void SetPosition(Position p) {
		this.offset = p.offset;
		this.length = p.length;
	}

	public int offset;
	public int length;
};

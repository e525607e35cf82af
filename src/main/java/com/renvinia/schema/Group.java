package com.renvinia.schema;

/** Unnamed group of children (a sequence when its order is constrained). */
public class Group extends OccurrenceNode {
}

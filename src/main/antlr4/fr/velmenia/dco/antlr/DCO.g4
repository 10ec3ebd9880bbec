/*
 * AEFD .dco format: automata one after the other, each a header and its transitions.
 *
 *   automate <name> [<words>] <n> <n> <n> <tokens> <initial place>
 *   transition <source>_<target> [<n>...] event <expr> condition [<expr>] action [<entity>, <entity>]
 *
 * The three first numbers of a header are not read, nor the numbers after a transition's places.
 * An entity is an identifier, possibly with a parameter: DTP_Tempo(30). Expressions use not, and,
 * or (in that order of binding), true, false, () and parentheses.
 */
grammar DCO;

modelDecl : automateDecl* EOF ;

automateDecl : automateHeader transitionDecl* ;

automateHeader : 'automate' IDENTIFIER+ NUMBER NUMBER NUMBER NUMBER NUMBER ;

transitionDecl : 'transition' NUMBER+ eventDecl conditionDecl actionList ;

eventDecl : 'event' bexp? ;

conditionDecl : 'condition' bexp? ;

actionList : 'action' (functionalEntity (',' functionalEntity)*)? ;

functionalEntity
    : IDENTIFIER                    # FunctionalEntityWithoutParameter
    | IDENTIFIER '(' NUMBER ')'     # FunctionalEntityWithParameter
    ;

bexp
    : 'not' bexp            # BexpNot
    | bexp 'and' bexp       # BexpAnd
    | bexp 'or' bexp        # BexpOr
    | '(' ')'               # BexpEmpty
    | '(' bexp ')'          # BexpParenthesis
    | 'true'                # BexpTrue
    | 'false'               # BexpFalse
    | functionalEntity      # BexpIdentifier
    ;

// Places of a transition are joined by '_': 2_5 goes from 2 to 5.
NUMBER : [0-9]+ ('_' [0-9]+)* ;

IDENTIFIER : [a-zA-Z] [a-zA-Z0-9_]* ;

WS : [ \t\r\n]+ -> skip ;

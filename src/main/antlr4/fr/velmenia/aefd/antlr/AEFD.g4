/*
 * AEFD text format (.txt): one transition after the other, as AEFDTXTPrinter writes them.
 *
 *   <automate name: one or more words>
 *   <source place number>
 *   <target place number>
 *   <event expression> Evenement
 *   <condition expression> Condition
 *   <entity>, <entity> Action
 *
 * NON binds tighter than ET, ET tighter than OU.
 */
grammar AEFD;

modelDecl : transitionDecl* EOF ;

transitionDecl : IDENTIFIER+ NUMBER NUMBER eventDecl conditionDecl actionDecl ;

eventDecl : bexp? 'Evenement' ;

conditionDecl : bexp? 'Condition' ;

actionDecl : (IDENTIFIER (',' IDENTIFIER)*)? 'Action' ;

bexp
    : 'NON' bexp            # BexpNot
    | bexp 'ET' bexp        # BexpAnd
    | bexp 'OU' bexp        # BexpOr
    | '(' ')'               # BexpEmptyParenthesis
    | '(' bexp ')'          # BexpParenthesis
    | 'true'                # BexpTrue
    | 'false'               # BexpFalse
    | IDENTIFIER            # BexpIdentifier
    ;

// An identifier may end with its parameter, e.g. DTP_Tempo_Zone1(30).
IDENTIFIER : [a-zA-Z] [a-zA-Z0-9_]* ('(' [0-9]+ ')')? ;

NUMBER : [0-9]+ ;

WS : [ \t\r\n]+ -> skip ;

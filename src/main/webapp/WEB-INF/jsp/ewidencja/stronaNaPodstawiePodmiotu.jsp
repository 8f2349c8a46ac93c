<h1>Nowa strona na podstawie podmiotu: ${grupa.nazwa}</h1>
<form:form modelAttribute="strona" action="${s}/nowaStronaNaPodstawiePodmiotu">
	<form:errors path="*" element="div"/>
	<input type="hidden" name="grupa" value="${grupa}"/>
	Podmiot <form:select path="podmiot"><form:option value=""/><form:options items="${podmioty}" itemValue="id" itemLabel="nazwa"/></form:select>
	<form:errors path="podmiot"/>
	<input type="submit" value="Dodaj"/>
</form:form>
<p><a href="${s}/strony/${grupa}">${grupa.nazwa}</a></p>

<h1>Rok obrachunkowy</h1>
<c:choose>
	<c:when test="${empty rok.id}">
		<form:form modelAttribute="rok" action="${s}/lata/dodawanie">
			<form:errors path="*" element="div"/>
			<table>
				<tr><td>Rok</td><td><form:input path="numer" size="4"/> <form:errors path="numer"/></td></tr>
				<tr><td>Na podstawie roku</td><td><form:select path="poprzedniRok">
					<form:option value="">(domyślny plan kont)</form:option>
					<form:options items="${lata}" itemValue="id" itemLabel="numer"/>
				</form:select></td></tr>
			</table>
			<input type="submit" value="Dodaj"/>
		</form:form>
	</c:when>
	<c:otherwise>
		<form:form modelAttribute="rok" action="${s}/lata/edycja">
			<form:errors path="*" element="div"/>
			<table>
				<tr><td>Rok</td><td><form:input path="numer" size="4"/> <form:errors path="numer"/></td></tr>
				<tr><td>Zamknięty</td><td><form:checkbox path="zamkniety"/></td></tr>
				<c:forEach items="${rok.miesiace}" var="miesiac" varStatus="st" begin="1">
					<tr><td>${miesiac.nazwa}</td><td><form:checkbox path="miesiace[${st.index}].zamkniety"/> zamknięty</td></tr>
				</c:forEach>
			</table>
			<input type="submit" value="Zapisz"/>
		</form:form>
	</c:otherwise>
</c:choose>
<p><a href="${s}/lata/lista">Lata obrachunkowe</a></p>
